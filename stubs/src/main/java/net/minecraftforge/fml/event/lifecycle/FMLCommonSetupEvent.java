// Stand-in for Forge 47: common setup, posted on the mod bus during loading.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
