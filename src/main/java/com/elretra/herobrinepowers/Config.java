/*
 * Declares the mod's server and client settings with Forge's config builder and exposes them as
 * static typed value handles. The static initializer builds both specs once, when the class is
 * first touched, by passing a fresh builder to the Server and Client constructors. Each
 * constructor defines its entries in order, grouping server keys into named sections. Callers read
 * a value through one of the get overloads, which turn any exception from the read into the
 * caller's fallback.
 */
package com.elretra.herobrinepowers;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/** Typed access to the mod config. The getters return the caller's fallback if a value cannot be read. */
public final class Config {

    /**
     * Each spec is paired with the holder object built from the same builder, so the handles in
     * SERVER and CLIENT belong to SERVER_SPEC and CLIENT_SPEC respectively.
     */
    public static final ForgeConfigSpec SERVER_SPEC;
    public static final Server SERVER;
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        // configure runs the constructor on the builder and then builds the spec, returning both;
        // the holder goes on the left and the finished spec on the right.
        Pair<Server, ForgeConfigSpec> s = new ForgeConfigSpec.Builder().configure(Server::new);
        SERVER = s.getLeft();
        SERVER_SPEC = s.getRight();
        // A separate builder is used so client keys never mix into the server spec.
        Pair<Client, ForgeConfigSpec> c = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = c.getLeft();
        CLIENT_SPEC = c.getRight();
    }

    /**
     * Holds one handle per server setting; the handles carry only key, default and range, and the
     * live value comes from the loaded file.
     */
    public static final class Server {
        public final ForgeConfigSpec.BooleanValue opsOnly;
        public final ForgeConfigSpec.BooleanValue powersBreakBlocks;
        public final ForgeConfigSpec.BooleanValue allowGrabPlayers;
        public final ForgeConfigSpec.DoubleValue damageReduction;
        public final ForgeConfigSpec.BooleanValue immortal;

        public final ForgeConfigSpec.DoubleValue spaceMaxSpeed;
        public final ForgeConfigSpec.DoubleValue flightCruiseSpeed;
        public final ForgeConfigSpec.DoubleValue flightMaxSpeed;
        public final ForgeConfigSpec.DoubleValue supersonicThreshold;

        public final ForgeConfigSpec.DoubleValue punchDamage;
        public final ForgeConfigSpec.DoubleValue meleeDamage;
        public final ForgeConfigSpec.DoubleValue laserDamage;
        public final ForgeConfigSpec.DoubleValue laserRange;
        public final ForgeConfigSpec.DoubleValue omegaDamage;
        public final ForgeConfigSpec.DoubleValue omegaRange;
        public final ForgeConfigSpec.IntValue omegaCooldown;
        public final ForgeConfigSpec.IntValue mindControlSeconds;
        public final ForgeConfigSpec.IntValue maxThralls;
        public final ForgeConfigSpec.DoubleValue fireBurstDamage;
        public final ForgeConfigSpec.DoubleValue fireBurstRadius;
        public final ForgeConfigSpec.IntValue fireBurstCooldown;
        public final ForgeConfigSpec.BooleanValue fireBurstIgnites;
        public final ForgeConfigSpec.DoubleValue stormDamage;
        public final ForgeConfigSpec.DoubleValue stormRadius;
        public final ForgeConfigSpec.IntValue stormCooldown;

        public final ForgeConfigSpec.DoubleValue telekinesisRange;
        public final ForgeConfigSpec.DoubleValue throwPower;
        public final ForgeConfigSpec.IntValue maxStructureBlocks;
        public final ForgeConfigSpec.IntValue maxShatterBlocks;

        public final ForgeConfigSpec.BooleanValue goreEnabled;
        public final ForgeConfigSpec.BooleanValue goreOnlyFromHerobrine;
        public final ForgeConfigSpec.DoubleValue bloodAmount;

        /**
         * Keys are defined in the order they appear in the config, and each push must be matched
         * by a pop before the next section opens. Without that pop, later keys would nest under
         * the earlier section.
         */
        Server(ForgeConfigSpec.Builder b) {
            // push prefixes the following keys with the section name, so this entry's path is
            // general.opsOnly.
            b.push("general");
            opsOnly = b.comment("Only operators can become Herobrine").define("opsOnly", false);
            powersBreakBlocks = b.comment("Super punch, laser eyes, sonic booms and crash landings can destroy blocks")
                    .define("powersBreakBlocks", true);
            allowGrabPlayers = b.comment("Telekinesis and hand grabs can pick up other players")
                    .define("allowGrabPlayers", false);
            immortal = b.comment("Herobrine cannot be hurt or killed (only /kill works) and never gets hungry")
                    .define("immortal", true);
            // The last two arguments are the allowed minimum and maximum; 0.0 to 1.0 keeps the
            // value a fraction.
            damageReduction = b.comment("If not immortal: fraction of incoming damage Herobrine ignores")
                    .defineInRange("damageReduction", 0.5, 0.0, 1.0);
            b.pop();

            b.push("flight");
            flightCruiseSpeed = b.comment("Normal flight speed in blocks per tick (20 ticks per second)")
                    .defineInRange("cruiseSpeed", 1.2, 0.1, 10.0);
            // At the default of 8.0 blocks per tick and 20 ticks per second, this is 160 blocks
            // per second.
            flightMaxSpeed = b.comment("Top speed while holding sprint, blocks per tick. Above ~10 multiplayer "
                            + "servers may reject movement.").defineInRange("maxSpeed", 8.0, 1.0, 30.0);
            spaceMaxSpeed = b.comment("Top speed in Tizio's Space Project space (no air, no sound barrier), "
                            + "blocks per tick. Fast enough to reach other planets.")
                    .defineInRange("spaceMaxSpeed", 60.0, 1.0, 400.0);
            // The default of 4.5 lies between the cruise default of 1.2 and the sprint maximum of
            // 8.0.
            supersonicThreshold = b.comment("Speed (blocks per tick) at which the sound barrier breaks with a sonic boom")
                    .defineInRange("supersonicThreshold", 4.5, 0.5, 30.0);
            b.pop();

            b.push("combat");
            punchDamage = b.comment("Damage of the super punch shockwave")
                    .defineInRange("punchDamage", 40.0, 1.0, 10000.0);
            meleeDamage = b.comment("Minimum damage of an empty-handed Herobrine hit")
                    .defineInRange("meleeDamage", 14.0, 1.0, 10000.0);
            laserDamage = b.comment("Laser eye damage per tick (20 ticks per second)")
                    .defineInRange("laserDamage", 2.0, 0.1, 1000.0);
            // Defined without a comment, so the file shows only the key, default and range.
            laserRange = b.defineInRange("laserRange", 64.0, 4.0, 256.0);
            omegaDamage = b.comment("Omega Beam damage to everything it touches")
                    .defineInRange("omegaDamage", 500.0, 1.0, 100000.0);
            omegaRange = b.comment("Omega Beam length in blocks (it bores a tunnel this long)")
                    .defineInRange("omegaRange", 160.0, 8.0, 512.0);
            // The default of 200 ticks is 10 seconds, and 0 allows no wait at all.
            omegaCooldown = b.comment("Ticks between Omega Beams (20 ticks = 1 second)")
                    .defineInRange("omegaCooldown", 200, 0, 12000);
            b.pop();

            b.push("mind_control");
            // Unlike the tick-based cooldowns, this value is in seconds, from 5 up to 3600 (one
            // hour).
            mindControlSeconds = b.comment("How long a mind-controlled mob stays under your control")
                    .defineInRange("seconds", 60, 5, 3600);
            maxThralls = b.comment("How many mobs you can control at once")
                    .defineInRange("maxThralls", 6, 1, 64);
            b.pop();

            // The keys damage, radius and cooldown are reused in storm_caller; they stay distinct
            // only because each set sits under its own pushed section.
            b.push("fire_burst");
            fireBurstDamage = b.comment("Fire Burst damage at the centre (less at the edge)")
                    .defineInRange("damage", 30.0, 0.0, 10000.0);
            fireBurstRadius = b.defineInRange("radius", 12.0, 2.0, 48.0);
            // The default of 100 ticks is 5 seconds between bursts.
            fireBurstCooldown = b.comment("Ticks between Fire Bursts").defineInRange("cooldown", 100, 0, 12000);
            fireBurstIgnites = b.comment("Fire Burst sets the ground on fire and scorches it").define("ignitesBlocks", true);
            b.pop();

            b.push("storm_caller");
            stormDamage = b.comment("Storm Caller bolt damage at the strike point")
                    .defineInRange("damage", 80.0, 0.0, 10000.0);
            stormRadius = b.comment("Blast radius of the bolt").defineInRange("radius", 7.0, 2.0, 32.0);
            // The default of 160 ticks is 8 seconds between bolts.
            stormCooldown = b.comment("Ticks between Storm Caller bolts").defineInRange("cooldown", 160, 0, 12000);
            b.pop();

            b.push("telekinesis");
            telekinesisRange = b.defineInRange("range", 48.0, 4.0, 128.0);
            throwPower = b.comment("Launch speed of thrown mobs, blocks per tick")
                    .defineInRange("throwPower", 3.5, 0.5, 20.0);
            // The bounds run from 1 to 50000 blocks, with a default of 6000.
            maxStructureBlocks = b.comment("Maximum number of blocks lifted at once (whole builds)")
                    .defineInRange("maxStructureBlocks", 6000, 1, 50000);
            // The minimum is 0 here, while maxStructureBlocks starts at 1.
            maxShatterBlocks = b.comment("Maximum flying debris blocks when a thrown build smashes into the ground")
                    .defineInRange("maxShatterBlocks", 300, 0, 5000);
            b.pop();

            b.push("gore");
            goreEnabled = b.comment("Blood when mobs are hurt, gore explosions when they die").define("enabled", true);
            goreOnlyFromHerobrine = b.comment("Only bleed when hurt by a Herobrine player").define("onlyFromHerobrine", false);
            // The range runs from 0.0 to 5.0, and the default of 1.0 leaves the multiplier
            // unchanged.
            bloodAmount = b.comment("Blood particle multiplier").defineInRange("bloodAmount", 1.0, 0.0, 5.0);
            b.pop();
        }
    }

    /**
     * Client keys are defined with no push, so they sit at the top level of the client config.
     */
    public static final class Client {
        public final ForgeConfigSpec.BooleanValue herobrineSkin;
        public final ForgeConfigSpec.BooleanValue showHud;
        public final ForgeConfigSpec.BooleanValue speedFov;
        public final ForgeConfigSpec.BooleanValue flightCamera;
        public final ForgeConfigSpec.EnumValue<HudCorner> hudCorner;

        /**
         * The definition order sets the key order in the file: hudCorner comes before flightCamera
         * even though the fields are declared the other way round.
         */
        Client(ForgeConfigSpec.Builder b) {
            herobrineSkin = b.comment("Render Herobrine players with the Herobrine skin (otherwise just glowing white eyes on their own skin)")
                    .define("herobrineSkin", true);
            showHud = b.comment("Show the powers HUD in the top-left corner").define("showHud", true);
            speedFov = b.comment("Widen the field of view at high flight speed").define("speedFov", true);
            // defineEnum accepts only the names of the HudCorner constants, with TOP_LEFT as the
            // default.
            hudCorner = b.comment("Where the powers HUD sits").defineEnum("hudCorner", HudCorner.TOP_LEFT);
            flightCamera = b.comment("Switch to third person while flying so you can see Herobrine (back to first person when you land)")
                    .define("flightCamera", true);
        }
    }

    /**
     * The four corners a HUD can be anchored to; renaming a constant changes the values the config
     * accepts.
     */
    public enum HudCorner { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    // ---- safe getters with fallbacks -------------------------------------------------------
    public static double get(ForgeConfigSpec.DoubleValue v, double fallback) {
        try { return v.get(); } catch (Exception e) { return fallback; }
    }
    /**
     * Same fallback rule as the double overload; a read of the server default of 6 for maxThralls
     * only fails over to the given int when get throws.
     */
    public static int get(ForgeConfigSpec.IntValue v, int fallback) {
        try { return v.get(); } catch (Exception e) { return fallback; }
    }
    /**
     * Boolean counterpart of the two getters above; the fallback applies on any exception.
     */
    public static boolean get(ForgeConfigSpec.BooleanValue v, boolean fallback) {
        try { return v.get(); } catch (Exception e) { return fallback; }
    }

    /**
     * The private constructor leaves only the static members in use.
     */
    private Config() {}
}
