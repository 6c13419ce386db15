/*
 * Round-trips an effect packet and the gore particle options through a Netty buffer, writing and
 * then reading them back, with no game running. Every decoded field must equal the one sent, and
 * nothing may be left unread.
 */
package com.elretra.herobrinepowers.network;

import static org.junit.jupiter.api.Assertions.*;

import com.elretra.herobrinepowers.particle.GoreParticleOptions;
import com.elretra.herobrinepowers.registry.ModParticles;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FxPacketTest {

    @Test
    void fxPacketSurvivesItsNetworkFormWithEveryField() {
        // -1, 0 and 300 cover the entity id used for no entity, zero and a positive id.
        for (int entityId : new int[] {-1, 0, 300}) {
            // A z a million blocks out with a fraction, plus odd decimals, shows that positions
            // and directions keep their exact double values.
            FxPacket sent = new FxPacket(FxPacket.Fx.STORM_ARC, entityId, new Vec3(1.5, -64.25, 1e6 + 0.1),
                    new Vec3(12345.678, 70.1, -0.3), 7.5f);
            ByteBuf raw = Unpooled.buffer();
            FriendlyByteBuf buf = new FriendlyByteBuf(raw);
            sent.encode(buf);
            FxPacket got = new FxPacket(buf);
            assertEquals(sent.fx, got.fx);
            assertEquals(entityId, got.entityId);
            assertArrayEquals(new double[] {sent.x, sent.y, sent.z, sent.dx, sent.dy, sent.dz},
                    new double[] {got.x, got.y, got.z, got.dx, got.dy, got.dz});
            assertEquals(7.5f, got.power);
            // No bytes remain unread, so the decoder reads exactly what encode wrote.
            assertEquals(0, raw.readableBytes());
        }
        // The constructor without an entity id must store -1.
        assertEquals(-1, new FxPacket(FxPacket.Fx.CRATER, Vec3.f_82478_, Vec3.f_82478_, 1f).entityId);
    }

    @Test
    void goreParticleOptionsSurviveTheirNetworkForm() {
        ParticleType<GoreParticleOptions> type = new ModParticles.GoreType();
        GoreParticleOptions sent = new GoreParticleOptions(type, 0.5f, 0.1f, 0.05f, 1.25f);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        sent.m_7711_(buf);
        // This passes only if GoreParticleOptions compares by its values, since the decoded object
        // is a new instance.
        assertEquals(sent, GoreParticleOptions.DESERIALIZER.m_6507_(type, buf));
    }
}
