// Stand-in for Minecraft 1.20.1: screenshots are only recorded by file name (nothing is rendered).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

/**
 * Records the screenshot path and reports success without writing any image.
 */
public class Screenshot {
    public static final List<String> TAKEN = Collections.synchronizedList(new ArrayList<>());
    public static void m_92295_(File gameDir, String name, RenderTarget target, Consumer<Component> done) {
        File f = new File(new File(gameDir, "screenshots"), name);
        TAKEN.add(f.getPath());
        done.accept(Component.m_237113_("Saved screenshot as " + name));
    }
}
