/*
 * Marks changed positions between two int slices with a Myers-style bidirectional diff. The
 * constructor sets every position of both slices in the flag sets and sizes the forward and
 * backward diagonal arrays. diffRange, using offsets relative to the slice starts, finds a middle
 * snake, splits the range there and recurses on both halves, sharing the diagonal arrays; only
 * ranges of cost 0 or 1 clear flags directly. Bits still set at the end are the deleted old and
 * inserted new positions; a range over its budget stays fully set.
 */
package app.diff;

import java.util.BitSet;

public final class MyersDiff {
    public final int[] forwardV;
    public final int[] backwardV;
    public final BitSet newFlags;
    public final int newLen;
    public final int newStart;
    public final int[] oldValues;
    public final int oldLen;
    public final int oldStart;
    public final BitSet oldFlags;
    public final int[] newValues;

    /**
     * Counts equal consecutive values from otherStart in old and thisStart in new, capped by
     * maxLen and the remaining lengths; old 1,2,3 against new 1,2,4 from 0 with maxLen 3 gives 2.
     */
    public final int commonPrefix(int otherStart, int thisStart, int maxLen) {
        int limit = Math.min(maxLen, Math.min(oldLen - otherStart, newLen - thisStart));
        int pos;
        for (pos = otherStart; pos - otherStart < limit; ++pos) {
            if (oldValues[oldStart + pos] != newValues[newStart + thisStart]) {
                return pos - otherStart;
            }
            thisStart++;
        }
        return pos - otherStart;
    }

    // Bidirectional search for a middle snake; positions found in common are cleared in the flag sets.
    public final void diffRange(int oldFrom, int oldTo, int newFrom, int newTo, int maxDiff) {
        if (oldFrom < oldTo && newFrom < newTo) {
            int oldCount = oldTo - oldFrom;
            int newCount = newTo - newFrom;
            int[] forward = this.forwardV;
            int[] backward = this.backwardV;
            // Seeding the slot above diagonal 0 with x 0 makes the d 0 pass start at the range
            // origin.
            forward[newCount + 1] = 0;
            backward[newCount + 1] = 0;
            // Each round extends both searches, so half the allowed edits is enough rounds.
            int maxD = (maxDiff + 1) / 2;
            int d = 0;
            int splitK;
            int splitX;
            int cost;
            search:
            while (true) {
                // Over budget, cost -1 skips both branches below, leaving the whole range marked
                // changed.
                if (d > maxD) {
                    splitK = -1;
                    splitX = -1;
                    cost = -1;
                    break;
                }
                // diagonals are stored shifted by newCount
                int kMin = Math.max(-d, -newCount + ((d ^ newCount) & 1)) + newCount;
                int kMax = Math.min(d, oldCount - ((d ^ oldCount) & 1)) + newCount;
                for (int k = kMin; k <= kMax; k += 2) {
                    int x;
                    // Taking k-1 means one more old element (x + 1); taking k+1 means one more new
                    // element at the same x.
                    if (k != kMin && (k == kMax || forward[k - 1] >= forward[k + 1])) {
                        x = forward[k - 1] + 1;
                    } else {
                        x = forward[k + 1];
                    }
                    int y = x - k + newCount;
                    forward[k] = commonPrefix(oldFrom + x, newFrom + y, Math.min(oldCount - x, newCount - y)) + x;
                }
                // With an odd length difference the paths can only meet right after a forward
                // step, giving cost 2d - 1.
                int parity = (oldCount - newCount) % 2;
                if (parity != 0) {
                    for (splitK = kMin; splitK <= kMax; splitK += 2) {
                        int previousD = d - 1;
                        if (oldCount - previousD <= splitK && splitK <= previousD + oldCount) {
                            splitX = forward[splitK];
                            // Backward index newCount + oldCount - splitK is the same diagonal
                            // seen from the range end.
                            if (backward[newCount + oldCount - splitK] + splitX >= oldCount) {
                                cost = d * 2 - 1;
                                break search;
                            }
                        }
                    }
                }
                for (int k = kMin; k <= kMax; k += 2) {
                    int x;
                    if (k != kMin && (k == kMax || backward[k - 1] >= backward[k + 1])) {
                        x = backward[k - 1] + 1;
                    } else {
                        x = backward[k + 1];
                    }
                    int y = x - k + newCount;
                    int oldPos = oldTo - 1 - x;
                    int newPos = newTo - 1 - y;
                    // The extra bound keeps oldPos and newPos from going below 0 during the
                    // backward match.
                    int limit = Math.min(Math.min(oldCount - x, newCount - y), Math.min(oldPos, newPos) + 1);
                    int startPos = oldPos;
                    int matched;
                    for (; (matched = startPos - oldPos) < limit && oldValues[oldStart + oldPos] == newValues[newStart + newPos]; oldPos--, newPos--) {}
                    backward[k] = x + matched;
                }
                // With an even difference overlap is checked after the backward step, giving cost
                // 2d.
                if (parity == 0) {
                    for (int k = kMin; k <= kMax; k += 2) {
                        if (oldCount - d <= k && k <= oldCount + d) {
                            splitK = oldCount + newCount - k;
                            int forwardX = forward[splitK];
                            int backwardX = backward[k];
                            if (forwardX + backwardX >= oldCount) {
                                splitX = oldCount - backwardX;
                                cost = d * 2;
                                break search;
                            }
                        }
                    }
                }
                d++;
            }
            // The split costs are half and the rest, e.g. cost 5 gives 3 and 2; an empty half is
            // skipped.
            if (cost > 1) {
                int newSplit = splitX - splitK + newCount;
                int half = (cost + 1) / 2;
                if (splitX > 0 && newSplit > 0) {
                    diffRange(oldFrom, oldFrom + splitX, newFrom, newFrom + newSplit, half);
                }
                int oldMiddle = oldFrom + splitX;
                if (oldMiddle < oldTo) {
                    int newMiddle = newFrom + newSplit;
                    if (newMiddle < newTo) {
                        diffRange(oldMiddle, oldTo, newMiddle, newTo, cost - half);
                        return;
                    }
                }
                return;
            }
            // Cost 0 or 1: clear common runs and skip one element on the longer side; old 1,2,3
            // against new 1,3 clears 1 and 3 and leaves old position 1 set.
            if (cost >= 0) {
                while (oldFrom < oldTo && newFrom < newTo) {
                    int common = commonPrefix(oldFrom, newFrom, Math.min(oldTo - oldFrom, newTo - newFrom));
                    if (common > 0) {
                        int oldIndex = oldStart + oldFrom;
                        oldFlags.set(oldIndex, oldIndex + common, false);
                        int newIndex = newStart + newFrom;
                        newFlags.set(newIndex, newIndex + common, false);
                        oldFrom += common;
                        newFrom += common;
                        continue;
                    }
                    if (oldCount > newCount) {
                        oldFrom++;
                        continue;
                    }
                    newFrom++;
                }
            }
            return;
        }
    }

    public MyersDiff(int[] oldValues, int[] newValues, int oldStart, int oldLen, int newStart, int newLen, BitSet oldFlags, BitSet newFlags) {
        super();
        this.oldValues = oldValues;
        this.newValues = newValues;
        this.oldStart = oldStart;
        this.newStart = newStart;
        this.oldLen = oldLen;
        this.newLen = newLen;
        this.oldFlags = oldFlags;
        this.newFlags = newFlags;
        // Every position starts marked as changed; only matches found by diffRange clear them.
        oldFlags.set(oldStart, oldStart + oldLen);
        newFlags.set(newStart, newStart + newLen);
        this.forwardV = new int[oldLen + newLen + 1];
        this.backwardV = new int[oldLen + newLen + 1];
    }
}
