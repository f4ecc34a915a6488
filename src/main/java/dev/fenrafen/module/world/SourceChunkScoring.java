package dev.fenrafen.module.world;

import java.util.Map;

import net.minecraft.class_1923;

/** Scores source readings. strength meets the sensitivity's threshold (9.0 to 13.0); value is the score a mark shows. */
final class SourceChunkScoring {

    /** Plain amethyst blocks per budding one below which a geode counts as mined out; a generated lining holds about eleven. */
    static final int LINING_PER_BUDDING = 4;
    /** Calcite faces bared to air; a generated geode shows only the few a crack opens. */
    static final int BARED_CALCITE = 16;

    record Score(int value, double strength, String reason) {
        static final Score NONE = new Score(0, 0, "");

        /** The shown score is six per point of strength, at most 99. */
        static Score of(double strength, String reason) {
            return new Score((int) Math.min(99, Math.round(strength * 6)), strength, reason);
        }
    }

    /** The geode counts of the 3×3 chunks around one chunk, summed; scanned counts the chunks read (0 to 9). */
    record Sample(int scanned, int budding, int buds, int amethyst, int exposedCalcite) {
        boolean complete() { return scanned == 9; }
    }

    private SourceChunkScoring() {}

    static Sample area(Map<Long, SourceChunkSignals.Result> readings, long key) {
        int x = class_1923.method_8325(key), z = class_1923.method_8332(key);
        int scanned = 0, budding = 0, buds = 0, amethyst = 0, bared = 0;
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                SourceChunkSignals.Result r = readings.get(class_1923.method_8331(x + dx, z + dz));
                if (r == null) continue;
                scanned++;
                budding += r.budding();
                buds += r.buds();
                amethyst += r.amethyst();
                bared += r.exposedCalcite();
            }
        }
        return new Sample(scanned, budding, buds, amethyst, bared);
    }

    /**
     * Rotated deepslate, bee homes and cave vines in the chunk itself, plus half a point for each
     * neighbour that shows a signal too. Example: 6 rotated deepslate with 2 such neighbours give
     * 9 + 1 = 10.
     */
    static Score density(SourceChunkSignals.Result r, int neighbours) {
        double deepslate = Math.min(r.rotatedDeepslate(), 8) * 1.5;
        double nests = Math.min(r.beeNests(), 8) * 1.25;
        double vines = Math.min(r.caveVines(), 80) * 0.1;
        double own = deepslate + nests + vines;
        if (own == 0) return Score.NONE;
        String reason = deepslate >= nests && deepslate >= vines ? "rotated deepslate"
            : nests >= vines ? "bee nests" : "cave vines";
        return Score.of(own + neighbours * 0.5, reason);
    }

    /**
     * Only a chunk holding lining blocks of a complete sample is judged. A mined-out geode keeps its
     * budding blocks but lost the plain lining, which bares the calcite behind it. Buds only grow
     * while a player keeps the chunks loaded, so many per budding block tell of long stays.
     * Example: 12 budding, no plain lining and 64 bared calcite give 6 + 6 + 8 = 20.
     */
    static Score geode(Sample s, boolean hasGeodeBlocks) {
        if (!hasGeodeBlocks || !s.complete() || s.budding() == 0) return Score.NONE;
        Score mined = Score.NONE;
        if (s.amethyst() < s.budding() * LINING_PER_BUDDING && s.exposedCalcite() >= BARED_CALCITE) {
            mined = Score.of(6 + Math.min(s.budding(), 12) * 0.5 + Math.min(s.exposedCalcite(), 64) / 8.0,
                "mined-out geode");
        }
        Score grown = Score.NONE;
        if (s.buds() >= 16 && s.buds() >= s.budding() * 2) {
            grown = Score.of(5 + Math.min(s.buds(), 48) / 6.0, "cluster density");
        }
        return mined.strength() >= grown.strength() ? mined : grown;
    }

    /**
     * Mark all: enough visible enabled blocks, natural or not. 8 give 9.0, each further 8 add one,
     * up to 13.0.
     */
    static Score presence(SourceChunkSignals.Result r, boolean geode, boolean caveVines, boolean retired1,
                          boolean retired2, boolean beeNests, boolean rotatedDeepslate) {
        int geodeBlocks = geode ? r.exposedAmethyst() + r.exposedCalcite() : 0;
        int vines = caveVines ? r.caveVines() : 0;
        int nests = beeNests ? r.beeNests() : 0;
        int deepslate = rotatedDeepslate ? r.rotatedDeepslate() : 0;
        int visible = geodeBlocks + vines + nests + deepslate;
        if (visible < 8) return Score.NONE;
        int most = Math.max(Math.max(geodeBlocks, vines), Math.max(nests, deepslate));
        String what = most == geodeBlocks ? "geode" : most == vines ? "cave vines" : most == nests ? "bee nests"
            : "rotated deepslate";
        return Score.of(Math.min(13.0, 9 + (visible - 8) / 8.0), "candidate: " + what);
    }

    /** Whether a neighbour shows any enabled signal. */
    static boolean neighboringSignal(SourceChunkSignals.Result r, boolean geode, boolean caveVines,
                                     boolean retired1, boolean retired2, boolean beeNests, boolean rotatedDeepslate) {
        return geode && r.hasGeodeBlocks() || caveVines && r.caveVines() > 0
            || beeNests && r.beeNests() > 0 || rotatedDeepslate && r.rotatedDeepslate() > 0;
    }
}
