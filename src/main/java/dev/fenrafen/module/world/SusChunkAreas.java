package dev.fenrafen.module.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2561;

/** Joins findings into areas: any two within the gap (in chunks, on either axis) share one. */
final class SusChunkAreas {

    /** Bounds in chunks, max inclusive. score, surfaceY and label are the best finding's. */
    record Area(int minX, int minZ, int maxX, int maxZ, int surfaceY, int score,
                SusChunkFinder.Finding best, List<SusChunkFinder.Finding> members, class_2561 label) {}

    private SusChunkAreas() {}

    /**
     * Single linkage: (0,0), (6,0) and (12,0) form one area with a gap of 6, (0,0) and (7,0) two.
     * Members are kept nearest the focus (fx, fz) first, and the best is the highest score, the
     * nearer one on a tie. The returned list may be sorted by the caller.
     */
    static List<Area> group(List<SusChunkFinder.Finding> nearestFirst, int gap, int fx, int fz) {
        int n = nearestFirst.size();
        boolean[] taken = new boolean[n];
        var areas = new ArrayList<Area>();
        for (int i = 0; i < n; i++) {
            if (taken[i]) continue;
            taken[i] = true;
            var members = new ArrayList<SusChunkFinder.Finding>();
            members.add(nearestFirst.get(i));
            for (int m = 0; m < members.size(); m++) {
                SusChunkFinder.Finding from = members.get(m);
                for (int j = i + 1; j < n; j++) {
                    SusChunkFinder.Finding other = nearestFirst.get(j);
                    if (!taken[j] && Math.max(Math.abs(other.x() - from.x()), Math.abs(other.z() - from.z())) <= gap) {
                        taken[j] = true;
                        members.add(other);
                    }
                }
            }
            members.sort(Comparator.comparingLong(f -> (long) (f.x() - fx) * (f.x() - fx) + (long) (f.z() - fz) * (f.z() - fz)));
            SusChunkFinder.Finding best = members.get(0);
            int minX = best.x(), minZ = best.z(), maxX = best.x(), maxZ = best.z();
            for (SusChunkFinder.Finding f : members) {
                if (f.score() > best.score()) best = f;
                minX = Math.min(minX, f.x());
                minZ = Math.min(minZ, f.z());
                maxX = Math.max(maxX, f.x());
                maxZ = Math.max(maxZ, f.z());
            }
            areas.add(new Area(minX, minZ, maxX, maxZ, best.surfaceY(), best.score(), best,
                List.copyOf(members), best.label()));
        }
        return areas;
    }
}
