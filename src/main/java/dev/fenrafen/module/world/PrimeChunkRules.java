package dev.fenrafen.module.world;

/** Level 10: a chunk is marked only on proof that a player worked it. */
final class PrimeChunkRules {

    /** Sums over the 3×3 chunks; scanned is 0 when the chunk itself holds no shell part. */
    record Evidence(int scanned, int budding, int buds, int amethystBlocks, int calcite, int basalt,
                    int exposedCalcite, int exposedAmethyst, int unusualBackingClusters, int confirmedGrowth) {}

    record Verdict(boolean prime, String reason) {}

    static final Verdict NO = new Verdict(false, "");

    private PrimeChunkRules() {}

    /**
     * Needs the complete sample, since a geode may run on into a chunk not read yet, and a shell of
     * at least 16 calcite and basalt. Proof is an emptied lining (at least 2 budding blocks, fewer
     * plain amethyst blocks than budding ones, and 16 or more bared calcite) or 2 clusters backed
     * by placed blocks.
     */
    static Verdict judge(Evidence e) {
        if (e.scanned() < 9 || e.calcite() + e.basalt() < 16) return NO;
        if (e.budding() >= 2 && e.amethystBlocks() < e.budding()
                && e.exposedCalcite() >= SourceChunkScoring.BARED_CALCITE) {
            return new Verdict(true, "mined-out geode");
        }
        if (e.unusualBackingClusters() >= 2) return new Verdict(true, "placed clusters");
        return NO;
    }
}
