package app.bowling.stats;

public class SplitChecker {
    /**
     * Index 0 is unused. Pin 1 has no neighbours because isSplit returns before grouping whenever
     * pin 1 stands.
     */
    final int pinNeighbors[][] = {{}, {}, {4, 5}, {5, 6}, {2, 7, 8}, {2, 3, 8, 9}, {3, 9, 10}, {4}, {4, 5}, {5, 6}, {6}};
    /**
     * Index 0 is always 0, so loops over pins start at 1.
     */
    int pinStanding[] = new int[11];   //1 for a standing pin
    int groups[] = new int[11];

    public SplitChecker(String firstBallSymbols) {
        //Initialize pin states (1 if pin is standing)
        //firstBallSymbols : knocked down pins, '1' to '9' and ':' for pin 10
        pinStanding[0] = 0;
        for (int i = 1; i < pinStanding.length; i++) {
            pinStanding[i] = 1;
        }
        for (int i = 0; i < firstBallSymbols.length(); i++) {
            if (firstBallSymbols.charAt(i) != '?') {
                // '1'..'9' and ':' minus '0' give 1..10. A '?' is skipped and knocks nothing down.
                pinStanding[firstBallSymbols.charAt(i) - '0'] = 0;
            }
        }

        //initialize groups[]
        for (int i = 0; i < groups.length; i++) {
            groups[i] = 0;
        }
    }

    /**
     * @param pin_ids pin id
     * @param g       group no
     */
    public void setGroup(int[] pin_ids, int g) {
        for (int i = 0; i < pin_ids.length; i++) {
            int id = pin_ids[i];
            // Only standing pins get a group, so a fallen pin in the list keeps 0.
            if (pinStanding[id] != 0) {
                groups[id] = g;
            }
        }
    }

    /**
     * Check if all pins with number pin are standing
     *
     * @param pin pin number
     * @return true if all pins are standing.
     */
    public boolean allStanding(int[] pin) {
        boolean all = true;

        for (int i = 0; i < pin.length; i++) {
            int pno = pin[i];
            if (pinStanding[pno] != 1) {
                all = false;
            }
        }
        return all;
    }

    public int countStanding() {
        int n = 0;
        for (int i = 1; i < pinStanding.length; i++) {
            if (pinStanding[i] == 1) {
                n++;
            }
        }
        return n;
    }

    public void logGroups(String tag, String msg, int[] groups) {
        String str = msg + ":";
        for (int i = 0; i < groups.length; i++) {
            if (groups[i] != 0) {
                str += "" + "[" + i + "]=" + groups[i] + ",";
            }
        }
    }

    //check if all pins are separated into 2 or more groups.
    public boolean isSplit() {
        //[1] if pin 1 is standing, it is not a split
        if (pinStanding[1] == 1) {
            return false;
        }

        //[2] count the standing pins
        int n_standing = countStanding();

        //[3] only 2-8 or 3-9 standing is not a split.
        int[] pinList1263 = {2, 8};
        if (allStanding(pinList1263) && n_standing == 2) {
            return false;
        }

        int[] pinList2193 = {3, 9};
        if (allStanding(pinList2193) && n_standing == 2) {
            return false;
        }

        //[4] pin23 remaining is always considered a split.
        int[] pinList23 = {2, 3};
        if (allStanding(pinList23)) {
            return true;
        }

        //[5] 8 pins standing, it should be a split
        if (n_standing == 8) {
            return true;
        }

        //[6] only 458 or 569 standing is split.
        int[] pinList145 = {4, 5, 8};
        if (allStanding(pinList145) && n_standing == 3) {
            return true;
        }

        int[] pinList256 = {5, 6, 9};
        if (allStanding(pinList256) && n_standing == 3) {
            return true;
        }

        //[7] remaining are 45 and 2 is not standing, it is a split.
        int[] pin45 = {4, 5};
        if (allStanding(pin45)) {
            if (!allStanding(new int[]{2})) {
                return true;
            }
        }

        //[8] remaining are 56 and 3 is not standing, it is split.
        int[] pin56 = {5, 6};
        if (allStanding(pin56)) {
            if (!allStanding(new int[]{3})) {
                return true;
            }
        }

        // Pin 1 is down here, so at most 9 pins stand and group numbers stay within 1..10, which
        // fits counting[].
        int grpno = 1;        // initial group number
        //[9] some special cases ( 2458 or 3569) is standing
        // 1. assign an initial group no.
        if (allStanding(new int[]{2, 4, 5, 8})) {
            setGroup(new int[]{2, 4, 5, 8}, grpno);          //group[2 4 5 8] = 1
            grpno++;
        }

        if (allStanding(new int[]{3, 5, 6, 9})) {
            setGroup(new int[]{3, 5, 6, 9}, grpno);
            grpno++;
        }

        // 2. For other standing pins not 0 and group no ==0, group == grpno++
        for (int i = 1; i < pinStanding.length; i++) {
            if (pinStanding[i] != 0) {
                if (groups[i] == 0) {
                    groups[i] = grpno;
                    grpno++;
                }
            }
        }

        logGroups("Grouping", "G", groups);

        //[10]. Grouping. If standing pins are adjacent, put them in the same group
        for (int i = 1; i < pinStanding.length; i++) {
            if (pinStanding[i] != 0) {
                int[] nei = pinNeighbors[i];
                for (int j = 0; j < nei.length; j++) {
                    if (groups[nei[j]] != 0) {
                        // Both groups are relabelled to the smaller number, so adjacent pins end
                        // with one shared label whatever order they are visited in.
                        int g = Math.min(groups[i], groups[nei[j]]);
                        if (groups[i] != g) {
                            mergeGroup(groups[i], g);
                        }
                        if (groups[nei[j]] != g) {
                            mergeGroup(groups[nei[j]], g);
                        }
                    }
                }
                logGroups("Grouping num" + i + ":", "G", groups);
            }
        }


        //[11] Counting distinct groups.
        int[] counting = new int[11];
        // Marks each label still in use. Their count, reusing n_standing, is the number of
        // separate pin groups, and more than one means a split.
        for (int i = 0; i < groups.length; i++) {
            if (groups[i] != 0) {
                counting[groups[i]] = 1;
            }
        }

        logGroups("Counting : ", "C", counting);

        n_standing = 0;
        for (int i = 0; i < counting.length; i++) {
            if (counting[i] == 1) {
                n_standing++;
            }
        }

        if (n_standing > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Relabels every pin in src_g, not just one, so earlier merges carry over.
     */
    public void mergeGroup(int src_g, int dest_g) {
        for (int i = 0; i < groups.length; i++) {
            if (groups[i] == src_g) {
                groups[i] = dest_g;
            }
        }
    }
}
