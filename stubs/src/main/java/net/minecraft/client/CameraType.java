// Stand-in for Minecraft 1.20.1: the three camera views.
package net.minecraft.client;

/**
 * The three camera views, each flagged as first-person or mirrored.
 */
public enum CameraType {
    FIRST_PERSON(true, false), THIRD_PERSON_BACK(false, false), THIRD_PERSON_FRONT(false, true);
    private final boolean firstPerson, mirrored;
    CameraType(boolean firstPerson, boolean mirrored) { this.firstPerson = firstPerson; this.mirrored = mirrored; }
    public boolean m_90612_() { return firstPerson; }
    public boolean isMirrored() { return mirrored; }
}
