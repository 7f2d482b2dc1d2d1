/*
 * Maps between an integer position and a group number using one ascending list of 60 thresholds,
 * from 81 to 6235, written out inline in each static method. getChapterAtAya finds a position's
 * zero-based group from the first threshold above it. scan and jumpToChapter go the other way:
 * scan turns a group's starting position into its one-based number, and jumpToChapter gives the
 * starting position of a zero-based group. hold returns a position per group from a list that
 * matches jumpToChapter in most cases but not all. No state is kept, so the methods can be called
 * in any order.
 */
package sydarix.com.aya.Oasis;

/**
 * Every member is static and the thresholds live inside the methods, so a changed boundary must be
 * edited in each method. The lists must stay aligned: for each k from 1 to 59, jumpToChapter(k) is
 * the k-th threshold of getChapterAtAya, and scan of that value returns k + 1.
 */
public class chapter {

    /**
     * Holds no state; an instance is never needed because every method is static.
     */
    public chapter() {
    }

    /**
     * Returns the zero-based group whose range holds aya. Group k runs from jumpToChapter(k) up to
     * one below the next threshold. The result lies in 0..60 for any aya up to 6235 and is -1
     * above 6235.
     */
    public static int getChapterAtAya(int aya) {
        // Each test asks whether a threshold is still above aya, so the first threshold greater
        // than aya picks a one-based number, and the trailing - 1 makes it zero-based. Traces: aya
        // 80 gives 1 - 1 = 0; aya 81 fails 81 > 81, passes 148 > 81 and gives 1; aya 6234 passes
        // 6235 > 6234 and gives 59; aya 6235 meets the equality test and gives 60; aya 6236 falls
        // to 0 and returns -1; any negative aya gives 0.
        return (81 > aya ? 1
                : 148 > aya ? 2 :
                209 > aya ? 3 :
                        259 > aya ? 4 :
                                307 > aya ? 5 :
                                        385 > aya ? 6 :
                                                463 > aya ? 7 :
                                                        516 > aya ? 8 :
                                                                580 > aya ? 9 :
                                                                        640 > aya ? 10 :
                                                                                695 > aya ? 11 :
                                                                                        750 > aya ? 12 :
                                                                                                824 > aya ? 13 :
                                                                                                        899 > aya ? 14 :
                                                                                                                954 > aya ? 15 :
                                                                                                                        1041 > aya ? 16 :
                                                                                                                                1124 > aya ? 17 :
                                                                                                                                        1200 > aya ? 18 :
                                                                                                                                                1268 > aya ? 19 :
                                                                                                                                                        1327 > aya ? 20 :
                                                                                                                                                                1389 > aya ? 21 :
                                                                                                                                                                        1478 > aya ? 22 :
                                                                                                                                                                                1556 > aya ? 23 :
                                                                                                                                                                                        1648 > aya ? 24 :
                                                                                                                                                                                                1725 > aya ? 25 :
                                                                                                                                                                                                        1802 > aya ? 26 :
                                                                                                                                                                                                                1951 > aya ? 27 :
                                                                                                                                                                                                                        2029 > aya ? 28 :
                                                                                                                                                                                                                                2127 > aya ? 29 :
                                                                                                                                                                                                                                        2214 > aya ? 30 :
                                                                                                                                                                                                                                                2348 > aya ? 31 :
                                                                                                                                                                                                                                                        2483 > aya ? 32 :
                                                                                                                                                                                                                                                                2595 > aya ? 33 :
                                                                                                                                                                                                                                                                        2673 > aya ? 34 :
                                                                                                                                                                                                                                                                                2811 > aya ? 35 :
                                                                                                                                                                                                                                                                                        2875 > aya ? 36 :
                                                                                                                                                                                                                                                                                                3042 > aya ? 37 :
                                                                                                                                                                                                                                                                                                        3214 > aya ? 38 :
                                                                                                                                                                                                                                                                                                                3302 > aya ? 39 :
                                                                                                                                                                                                                                                                                                                        3385 > aya ? 40 :
                                                                                                                                                                                                                                                                                                                                3490 > aya ? 41 :
                                                                                                                                                                                                                                                                                                                                        3563 > aya ? 42 :
                                                                                                                                                                                                                                                                                                                                                3629 > aya ? 43 :
                                                                                                                                                                                                                                                                                                                                                        3764 > aya ? 44 :
                                                                                                                                                                                                                                                                                                                                                                3932 > aya ? 45 :
                                                                                                                                                                                                                                                                                                                                                                        4089 > aya ? 46 :
                                                                                                                                                                                                                                                                                                                                                                                4173 > aya ? 47 :
                                                                                                                                                                                                                                                                                                                                                                                        4264 > aya ? 48 :
                                                                                                                                                                                                                                                                                                                                                                                                4348 > aya ? 49 :
                                                                                                                                                                                                                                                                                                                                                                                                        4510 > aya ? 50 :
                                                                                                                                                                                                                                                                                                                                                                                                                4600 > aya ? 51 :
                                                                                                                                                                                                                                                                                                                                                                                                                        4705 > aya ? 52 :
                                                                                                                                                                                                                                                                                                                                                                                                                                4901 > aya ? 53 :
                                                                                                                                                                                                                                                                                                                                                                                                                                        5104 > aya ? 54 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                5177 > aya ? 55 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                        5241 > aya ? 56 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                5447 > aya ? 57 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                        5672 > aya ? 58 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                5948 > aya ? 59 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                6235 > aya ? 60 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        6235 == aya ? 61 : 0) - 1;
    }

    /**
     * Turns an exact starting position back into a one-based group number: for each value v it
     * lists, scan(v) equals getChapterAtAya(v) + 1, so scan(81) is 2 and scan(5948) is 60. A value
     * between two starts, such as 82, returns 0. Because the listed 0 maps to 1, a result of 0
     * always means no match.
     */
    public static int scan(int chapterStartAya) {
        // 6235 is not among the tested values, so scan(6235) returns 0 even though
        // getChapterAtAya(6235) is 60. Tests run top-down, so an input above 5948 goes through all
        // 60 comparisons before falling to 0.
        return
                0 == chapterStartAya ? 1 :
                        81 == chapterStartAya ? 2 :
                                148 == chapterStartAya ? 3 :
                                        209 == chapterStartAya ? 4 :
                                                259 == chapterStartAya ? 5 :
                                                        307 == chapterStartAya ? 6 :
                                                                385 == chapterStartAya ? 7 :
                                                                        463 == chapterStartAya ? 8 :
                                                                                516 == chapterStartAya ? 9 :
                                                                                        580 == chapterStartAya ? 10 :
                                                                                                640 == chapterStartAya ? 11 :
                                                                                                        695 == chapterStartAya ? 12 :
                                                                                                                750 == chapterStartAya ? 13 :
                                                                                                                        824 == chapterStartAya ? 14 :
                                                                                                                                899 == chapterStartAya ? 15 :
                                                                                                                                        954 == chapterStartAya ? 16 :
                                                                                                                                                1041 == chapterStartAya ? 17 :
                                                                                                                                                        1124 == chapterStartAya ? 18 :
                                                                                                                                                                1200 == chapterStartAya ? 19 :
                                                                                                                                                                        1268 == chapterStartAya ? 20 :
                                                                                                                                                                                1327 == chapterStartAya ? 21 :
                                                                                                                                                                                        1389 == chapterStartAya ? 22 :
                                                                                                                                                                                                1478 == chapterStartAya ? 23 :
                                                                                                                                                                                                        1556 == chapterStartAya ? 24 :
                                                                                                                                                                                                                1648 == chapterStartAya ? 25 :
                                                                                                                                                                                                                        1725 == chapterStartAya ? 26 :
                                                                                                                                                                                                                                1802 == chapterStartAya ? 27 :
                                                                                                                                                                                                                                        1951 == chapterStartAya ? 28 :
                                                                                                                                                                                                                                                2029 == chapterStartAya ? 29 :
                                                                                                                                                                                                                                                        2127 == chapterStartAya ? 30 :
                                                                                                                                                                                                                                                                2214 == chapterStartAya ? 31 :
                                                                                                                                                                                                                                                                        2348 == chapterStartAya ? 32 :
                                                                                                                                                                                                                                                                                2483 == chapterStartAya ? 33 :
                                                                                                                                                                                                                                                                                        2595 == chapterStartAya ? 34 :
                                                                                                                                                                                                                                                                                                2673 == chapterStartAya ? 35 :
                                                                                                                                                                                                                                                                                                        2811 == chapterStartAya ? 36 :
                                                                                                                                                                                                                                                                                                                2875 == chapterStartAya ? 37 :
                                                                                                                                                                                                                                                                                                                        3042 == chapterStartAya ? 38 :
                                                                                                                                                                                                                                                                                                                                3214 == chapterStartAya ? 39 :
                                                                                                                                                                                                                                                                                                                                        3302 == chapterStartAya ? 40 :
                                                                                                                                                                                                                                                                                                                                                3385 == chapterStartAya ? 41 :
                                                                                                                                                                                                                                                                                                                                                        3490 == chapterStartAya ? 42 :
                                                                                                                                                                                                                                                                                                                                                                3563 == chapterStartAya ? 43 :
                                                                                                                                                                                                                                                                                                                                                                        3629 == chapterStartAya ? 44 :
                                                                                                                                                                                                                                                                                                                                                                                3764 == chapterStartAya ? 45 :
                                                                                                                                                                                                                                                                                                                                                                                        3932 == chapterStartAya ? 46 :
                                                                                                                                                                                                                                                                                                                                                                                                4089 == chapterStartAya ? 47 :
                                                                                                                                                                                                                                                                                                                                                                                                        4173 == chapterStartAya ? 48 :
                                                                                                                                                                                                                                                                                                                                                                                                                4264 == chapterStartAya ? 49 :
                                                                                                                                                                                                                                                                                                                                                                                                                        4348 == chapterStartAya ? 50 :
                                                                                                                                                                                                                                                                                                                                                                                                                                4510 == chapterStartAya ? 51 :
                                                                                                                                                                                                                                                                                                                                                                                                                                        4600 == chapterStartAya ? 52 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                4705 == chapterStartAya ? 53 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                        4901 == chapterStartAya ? 54 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                5104 == chapterStartAya ? 55 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                        5177 == chapterStartAya ? 56 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                5241 == chapterStartAya ? 57 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        5447 == chapterStartAya ? 58 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                5672 == chapterStartAya ? 59 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        5948 == chapterStartAya ? 60 : 0;
    }

    /**
     * Returns the smallest aya that getChapterAtAya maps to the given zero-based group, for groups
     * 1 through 59. For those k, getChapterAtAya(jumpToChapter(k)) is k and
     * getChapterAtAya(jumpToChapter(k) - 1) is k - 1. The default 0 also fits group 0, whose range
     * starts at 0, but 60, negatives and anything larger get it too, so a result of 0 cannot tell
     * group 0 from an unknown input.
     */
    public static int jumpToChapter(int chapter) {
        // Round trip example: jumpToChapter(3) returns 209, getChapterAtAya(209) gives 3,
        // scan(209) gives 4 and getChapterAtAya(208) gives 2. Group 60, which holds only 6235, has
        // no case here.
        switch (chapter) {
            case 1:
                // Group 0 spans positions 0 through 80, which is 81 positions, so group 1 starts
                // here.
                return 81;
            case 2:
                // Group 1 covers 81 through 147, a width of 67; getChapterAtAya(147) gives 1 and
                // getChapterAtAya(148) gives 2.
                return 148;
            case 3:
                // Group 3 runs from 209 to 258, the 50 positions before case 4 starts.
                return 209;
            case 4:
                // Group 4 spans 259 through 306; its 48 positions make it the narrowest of groups
                // 0 to 59.
                return 259;
            case 5:
                return 307;
            case 6:
                // Groups 5 and 6 are both 78 wide: 307 to 384 and 385 to 462.
                return 385;
            case 7:
                return 463;
            case 8:
                // Group 7, from 463 to 515, is 53 wide; group 8 runs from 516 to 579.
                return 516;
            case 9:
                return 580;
            case 10:
                return 640;
            case 11:
                // Group 10 ends at 694 after 55 positions from 640, and group 11 spans 695 through
                // 749, also 55 wide.
                return 695;
            case 12:
                return 750;
            case 13:
                return 824;
            case 14:
                return 899;
            case 15:
                // Group 15 runs from 954 to 1040, which is 87 positions; hold(15) returns 955 and
                // hold(16) returns 1040, both inside this range.
                return 954;
            case 16:
                return 1041;
            case 17:
                return 1124;
            case 18:
                return 1200;
            case 19:
                // Group 19 spans 1268 through 1326, 59 positions.
                return 1268;
            case 20:
                return 1327;
            case 21:
                return 1389;
            case 22:
                return 1478;
            case 23:
                // Group 23 covers 1556 to 1647, 92 positions, the widest range so far in this
                // switch.
                return 1556;
            case 24:
                return 1648;
            case 25:
                return 1725;
            case 26:
                return 1802;
            case 27:
                // Group 26 ends at 1950 after 149 positions starting at 1802, the widest of groups
                // 0 to 26.
                return 1951;
            case 28:
                return 2029;
            case 29:
                // Group 29 spans 2127 through 2213, 87 positions.
                return 2127;
            case 30:
                return 2214;
            case 31:
                // Groups 30 and 31 are 134 and 135 wide: 2214 to 2347 and 2348 to 2482.
                return 2348;
            case 32:
                return 2483;
            case 33:
                return 2595;
            case 34:
                return 2673;
            case 35:
                // Group 34 is 138 wide, from 2673 to 2810; group 35 runs from 2811 to 2874, 64
                // wide.
                return 2811;
            case 36:
                return 2875;
            case 37:
                // Group 37 covers 3042 to 3213, 172 positions; a value such as 2942, between 2875
                // and 3041, belongs to group 36.
                return 3042;
            case 38:
                return 3214;
            case 39:
                return 3302;
            case 40:
                return 3385;
            case 41:
                // Group 41 spans 3490 through 3562, 73 positions.
                return 3490;
            case 42:
                return 3563;
            case 43:
                return 3629;
            case 44:
                // Group 44 starts here and runs 168 positions to 3931; 3750 is still in group 43,
                // which began at 3629.
                return 3764;
            case 45:
                return 3932;
            case 46:
                // Group 45 spans 3932 to 4088, 157 wide, and group 46 runs from 4089 to 4172, 84
                // wide.
                return 4089;
            case 47:
                return 4173;
            case 48:
                return 4264;
            case 49:
                return 4348;
            case 50:
                // Group 49 ends at 4509 after 162 positions; group 50 covers 4510 through 4599, 90
                // wide.
                return 4510;
            case 51:
                return 4600;
            case 52:
                return 4705;
            case 53:
                // Group 53 spans 4901 to 5103, 203 positions.
                return 4901;
            case 54:
                return 5104;
            case 55:
                // Group 55 runs from 5177 to 5240, 64 positions.
                return 5177;
            case 56:
                return 5241;
            case 57:
                // Group 57 covers 5447 to 5671, 225 positions.
                return 5447;
            case 58:
                return 5672;
            case 59:
                // This is the last case. Group 59 runs from 5948 to 6234, 287 positions and the
                // widest of all; group 60 holds only 6235, which this switch never returns.
                return 5948;
            default:
                // Reached for 0, 60, negatives and anything above 60.
                return 0;
        }

    }

    /**
     * Returns one position for each of groups 1 through 59, and 6235 for any other input. 44 of
     * the 59 cases equal jumpToChapter; cases 7, 8, 15, 16, 17, 32, 33, 34, 37, 44, 50, 53, 54, 55
     * and 56 differ, and the default is 6235 where jumpToChapter gives 0. For the equal cases,
     * getChapterAtAya(hold(k)) is k and scan(hold(k)) is k + 1.
     */
    public static int hold(int chapter) {
        // For every differing case except 7, 8, 16, 17, 37 and 44, getChapterAtAya(hold(k)) still
        // gives k; those six give k - 1. scan returns 0 for every differing value, because none of
        // them is a listed start.
        switch (chapter) {
            case 1:
                // Cases 1 through 6 match jumpToChapter, so each returns the first position of
                // group k.
                return 81;
            case 2:
                return 148;
            case 3:
                return 209;
            case 4:
                return 259;
            case 5:
                return 307;
            case 6:
                return 385;
            case 7:
                // 462 is one below jumpToChapter(7) and is the last position of group 6, which
                // runs 385 through 462, so getChapterAtAya(462) gives 6.
                return 462;
            case 8:
                // 515 is the last position of group 7, which ends just before 516, so
                // getChapterAtAya(515) gives 7.
                return 515;
            case 9:
                // Cases 9 through 14 match jumpToChapter again.
                return 580;
            case 10:
                return 640;
            case 11:
                return 695;
            case 12:
                return 750;
            case 13:
                return 824;
            case 14:
                return 899;
            case 15:
                // 955 is one past group 15's first position, 954, and still inside it, so
                // getChapterAtAya gives 15 while scan(955) gives 0.
                return 955;
            case 16:
                // 1040 is the last position of group 15, which runs 954 through 1040, so
                // getChapterAtAya(1040) gives 15, the same group that hold(15) lands in.
                return 1040;
            case 17:
                // 1123 ends group 16, which starts at 1041, so getChapterAtAya(1123) gives 16.
                return 1123;
            case 18:
                // Cases 18 through 31 match jumpToChapter.
                return 1200;
            case 19:
                return 1268;
            case 20:
                return 1327;
            case 21:
                return 1389;
            case 22:
                return 1478;
            case 23:
                return 1556;
            case 24:
                return 1648;
            case 25:
                return 1725;
            case 26:
                return 1802;
            case 27:
                return 1951;
            case 28:
                return 2029;
            case 29:
                return 2127;
            case 30:
                return 2214;
            case 31:
                return 2348;
            case 32:
                // 2484, 2596 and 2674 in cases 32 to 34 each sit one past their group's start
                // (2483, 2595, 2673), so getChapterAtAya still gives 32, 33 and 34.
                return 2484;
            case 33:
                return 2596;
            case 34:
                return 2674;
            case 35:
                // Cases 35, 36 and 38 through 43 match jumpToChapter.
                return 2811;
            case 36:
                return 2875;
            case 37:
                // 2942 is 100 below jumpToChapter(37), which is 3042, and lies in group 36 (2875
                // through 3041), so getChapterAtAya(2942) gives 36.
                return 2942;
            case 38:
                return 3214;
            case 39:
                return 3302;
            case 40:
                return 3385;
            case 41:
                return 3490;
            case 42:
                return 3563;
            case 43:
                return 3629;
            case 44:
                // 3750 is 14 below 3764 and falls in group 43 (3629 through 3763), so
                // getChapterAtAya(3750) gives 43.
                return 3750;
            case 45:
                // Cases 45 to 49, 51, 52, 57, 58 and 59 also match jumpToChapter.
                return 3932;
            case 46:
                return 4089;
            case 47:
                return 4173;
            case 48:
                return 4264;
            case 49:
                return 4348;
            case 50:
                // 4511 is one past 4510 and stays in group 50; cases 53 to 56 (4902, 5105, 5178,
                // 5242) use the same one-past offset, and each stays in its own group.
                return 4511;
            case 51:
                return 4600;
            case 52:
                return 4705;
            case 53:
                return 4902;
            case 54:
                return 5105;
            case 55:
                return 5178;
            case 56:
                return 5242;
            case 57:
                return 5447;
            case 58:
                return 5672;
            case 59:
                return 5948;
            default:
                // 6235 is the only position that getChapterAtAya maps to 60, and scan does not
                // match it; hold(0), hold(60) and negative inputs all return it.
                return 6235;
        }

    }
}
