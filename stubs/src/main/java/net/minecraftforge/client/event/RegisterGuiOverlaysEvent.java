// Stand-in for Forge 47: posted on the mod bus at client start; keeps the overlays in drawing order.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    public final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.put(new ResourceLocation(ModLoadingContext.get().activeModId, id), overlay);
    }
}
