package net.minecraftforge.client.model.data;

public class ModelData {
}
