package net.minecraft.world.level.storage;

/** Stand-in for LevelResource: a named place inside the world folder. Part of the host stand-in, not a game. */
public final class LevelResource {
    /** DATAPACK_DIR */
    public static final LevelResource f_78180_ = new LevelResource("datapacks");
    /** ROOT */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    /** getId: the path relative to the world folder. */
    public String m_78187_() {
        return id;
    }
}
