/*
 * Holds fixed tables of integer attribute ids, one int array per ATTRS_n field, plus named int
 * fields that give positions inside those arrays. A caller picks an array and reads the entry at
 * the position an index field names, for example ATTRS_72[ATTRS_72_INDEX_14]. All members are
 * static, with no methods and no constructor, so the only rule to keep is that each index field
 * stays inside the bounds of the array its name points to. All fields are public and non-final, so
 * every reader shares the same arrays and numbers.
 */
package app.ui.attrs;

/**
 * Attribute id arrays; each ATTRS_n_INDEX_i field holds the position of an entry within ATTRS_n.
 */
public abstract class ResourceIds {
    /**
     * The index fields are interleaved across arrays rather than grouped, so finding every
     * position named for one array means searching by its ATTRS_n_ prefix. Each value equals the
     * number after INDEX in its name. Here 6 selects ATTRS_8[6], which is 2130968685, the seventh
     * of the 25 entries in ATTRS_8.
     */
    public static int ATTRS_8_INDEX_6 = 6;
    /**
     * ATTRS_10 has 42 entries, so its valid positions run from 0 to 41. This 32 reads ATTRS_10[32]
     * = 2130969065, the first entry after the consecutive run 2130968810 to 2130968816 at
     * positions 25 to 31.
     */
    public static int ATTRS_10_INDEX_32 = 32;
    /**
     * Positions belong to one array, not to an id. ATTRS_31[1] is 16843014, and the same position
     * in any other table holds an unrelated entry, so an index field must only be used with the
     * array in its own name.
     */
    public static int ATTRS_31_INDEX_1 = 1;
    /**
     * ATTRS_36 has 10 entries, and positions 0 to 9 each have a field in this class. Position 2
     * reads 16843193, the third of the four consecutive ids that open the array.
     */
    public static int ATTRS_36_INDEX_2 = 2;
    /**
     * ATTRS_48 holds 5 ids, so 4 is its last valid position, reading 2130969938. The fields for
     * positions 0 to 3 appear further down.
     */
    public static int ATTRS_48_INDEX_4 = 4;
    /**
     * ATTRS_61 holds 10 ids; position 0 reads 2130968965. The ids skip 2130968970, so from
     * position 5 onward the position no longer matches the id offset: ATTRS_61[5] is 2130968971,
     * and position 9 reads 2130968975.
     */
    public static int ATTRS_61_INDEX_0 = 0;
    /**
     * ATTRS_72 is the largest table, with 75 entries at positions 0 to 74. Position 14 falls in
     * the consecutive run that starts at position 7 with 2130968706, so it reads 2130968706 + 7 =
     * 2130968713.
     */
    public static int ATTRS_72_INDEX_14 = 14;
    /**
     * Position 68 lies in the run 2130969745 to 2130969751 at positions 65 to 71, so it reads
     * 2130969748. The two entries just before that run, at 63 and 64, are 2130969683 and
     * 2130969694.
     */
    public static int ATTRS_72_INDEX_68 = 68;
    public static int ATTRS_8_INDEX_7 = 7;
    public static int ATTRS_10_INDEX_33 = 33;
    /**
     * ATTRS_16 has exactly two entries, so only 0 and 1 are in range. Both are declared, and 0
     * reads 2130969325.
     */
    public static int ATTRS_16_INDEX_0 = 0;
    public static int ATTRS_31_INDEX_2 = 2;
    public static int ATTRS_36_INDEX_3 = 3;
    public static int ATTRS_61_INDEX_1 = 1;
    public static int ATTRS_72_INDEX_15 = 15;
    public static int ATTRS_72_INDEX_69 = 69;
    /**
     * ATTRS_8[8] is 2130968687, inside the run that starts at position 4 with 2130968683.
     */
    public static int ATTRS_8_INDEX_8 = 8;
    public static int ATTRS_10_INDEX_34 = 34;
    public static int ATTRS_16_INDEX_1 = 1;
    public static int ATTRS_31_INDEX_3 = 3;
    public static int ATTRS_36_INDEX_4 = 4;
    public static int ATTRS_61_INDEX_2 = 2;
    public static int ATTRS_72_INDEX_16 = 16;
    public static int ATTRS_72_INDEX_70 = 70;
    public static int ATTRS_8_INDEX_9 = 9;
    public static int ATTRS_10_INDEX_35 = 35;
    public static int ATTRS_31_INDEX_4 = 4;
    public static int ATTRS_36_INDEX_5 = 5;
    public static int ATTRS_61_INDEX_3 = 3;
    public static int ATTRS_72_INDEX_17 = 17;
    public static int ATTRS_72_INDEX_71 = 71;
    /**
     * The run in ATTRS_8 has a gap: ATTRS_8[9] is 2130968688 but ATTRS_8[10] is 2130968690. So
     * from here on, adding the position to the run's first id gives the wrong value.
     */
    public static int ATTRS_8_INDEX_10 = 10;
    public static int ATTRS_10_INDEX_36 = 36;
    public static int ATTRS_31_INDEX_5 = 5;
    public static int ATTRS_36_INDEX_6 = 6;
    public static int ATTRS_61_INDEX_4 = 4;
    public static int ATTRS_72_INDEX_18 = 18;
    public static int ATTRS_72_INDEX_72 = 72;
    public static int ATTRS_8_INDEX_11 = 11;
    public static int ATTRS_10_INDEX_37 = 37;
    public static int ATTRS_31_INDEX_6 = 6;
    public static int ATTRS_36_INDEX_7 = 7;
    /**
     * ATTRS_52 has 38 entries, and the positions named for it lie between 1 and 37. Position 1
     * reads 16842964, which is also ATTRS_1[0] and ATTRS_31[0], so one id can occur in several
     * tables at different positions.
     */
    public static int ATTRS_52_INDEX_1 = 1;
    public static int ATTRS_61_INDEX_5 = 5;
    public static int ATTRS_72_INDEX_19 = 19;
    public static int ATTRS_72_INDEX_73 = 73;
    public static int ATTRS_8_INDEX_12 = 12;
    public static int ATTRS_10_INDEX_39 = 39;
    /**
     * ATTRS_19 holds 2130968681 and 2130968682. Its first id is also the only entry of ATTRS_21,
     * but the two are separate array objects, so writing into one is not seen through the other.
     */
    public static int ATTRS_19_INDEX_0 = 0;
    public static int ATTRS_31_INDEX_7 = 7;
    public static int ATTRS_36_INDEX_8 = 8;
    public static int ATTRS_52_INDEX_2 = 2;
    public static int ATTRS_61_INDEX_6 = 6;
    public static int ATTRS_72_INDEX_20 = 20;
    public static int ATTRS_72_INDEX_74 = 74;
    public static int ATTRS_8_INDEX_13 = 13;
    public static int ATTRS_10_INDEX_40 = 40;
    public static int ATTRS_19_INDEX_1 = 1;
    public static int ATTRS_31_INDEX_8 = 8;
    public static int ATTRS_36_INDEX_9 = 9;
    public static int ATTRS_52_INDEX_3 = 3;
    public static int ATTRS_61_INDEX_7 = 7;
    public static int ATTRS_72_INDEX_21 = 21;
    public static int ATTRS_8_INDEX_14 = 14;
    public static int ATTRS_10_INDEX_41 = 41;
    public static int ATTRS_31_INDEX_9 = 9;
    public static int ATTRS_52_INDEX_4 = 4;
    public static int ATTRS_61_INDEX_8 = 8;
    public static int ATTRS_72_INDEX_22 = 22;
    /**
     * ATTRS_73 has 3 entries, starting with 16842804. That id is also ATTRS_10[0] and the first
     * entry of ATTRS_46, ATTRS_59, ATTRS_60 and ATTRS_74.
     */
    public static int ATTRS_73_INDEX_0 = 0;
    public static int ATTRS_8_INDEX_15 = 15;
    /**
     * ATTRS_20 has 17 entries at positions 0 to 16. Position 0 reads 16842766, which also opens
     * ATTRS_32, ATTRS_34, ATTRS_64 and ATTRS_72.
     */
    public static int ATTRS_20_INDEX_0 = 0;
    public static int ATTRS_31_INDEX_10 = 10;
    public static int ATTRS_52_INDEX_5 = 5;
    public static int ATTRS_61_INDEX_9 = 9;
    public static int ATTRS_72_INDEX_23 = 23;
    public static int ATTRS_73_INDEX_1 = 1;
    public static int ATTRS_8_INDEX_16 = 16;
    public static int ATTRS_20_INDEX_1 = 1;
    public static int ATTRS_31_INDEX_11 = 11;
    public static int ATTRS_38_INDEX_0 = 0;
    public static int ATTRS_52_INDEX_6 = 6;
    public static int ATTRS_72_INDEX_24 = 24;
    public static int ATTRS_73_INDEX_2 = 2;
    public static int ATTRS_8_INDEX_17 = 17;
    public static int ATTRS_20_INDEX_2 = 2;
    public static int ATTRS_31_INDEX_12 = 12;
    public static int ATTRS_38_INDEX_1 = 1;
    public static int ATTRS_52_INDEX_7 = 7;
    public static int ATTRS_72_INDEX_25 = 25;
    public static int ATTRS_8_INDEX_18 = 18;
    /**
     * ATTRS_13 holds two ids, so only 0 and 1 are in range; 0 reads 2130968806.
     */
    public static int ATTRS_13_INDEX_0 = 0;
    public static int ATTRS_20_INDEX_3 = 3;
    public static int ATTRS_31_INDEX_13 = 13;
    public static int ATTRS_38_INDEX_2 = 2;
    public static int ATTRS_52_INDEX_8 = 8;
    /**
     * ATTRS_63 starts with the same five ids as ATTRS_8, so position 2 reads 16843840 in both. The
     * two tables differ from position 5 on, where ATTRS_63 has 2130968964 and ATTRS_8 has
     * 2130968684.
     */
    public static int ATTRS_63_INDEX_2 = 2;
    public static int ATTRS_72_INDEX_26 = 26;
    public static int ATTRS_8_INDEX_19 = 19;
    public static int ATTRS_13_INDEX_1 = 1;
    public static int ATTRS_20_INDEX_4 = 4;
    public static int ATTRS_31_INDEX_14 = 14;
    public static int ATTRS_38_INDEX_3 = 3;
    public static int ATTRS_52_INDEX_9 = 9;
    public static int ATTRS_63_INDEX_3 = 3;
    public static int ATTRS_72_INDEX_27 = 27;
    public static int ATTRS_8_INDEX_20 = 20;
    public static int ATTRS_20_INDEX_5 = 5;
    public static int ATTRS_31_INDEX_15 = 15;
    public static int ATTRS_38_INDEX_4 = 4;
    public static int ATTRS_52_INDEX_10 = 10;
    public static int ATTRS_63_INDEX_4 = 4;
    public static int ATTRS_72_INDEX_28 = 28;
    public static int ATTRS_8_INDEX_21 = 21;
    /**
     * ATTRS_14 has 3 entries. Its middle id, 2130969461 at position 1, is also the only entry of
     * ATTRS_55.
     */
    public static int ATTRS_14_INDEX_0 = 0;
    public static int ATTRS_20_INDEX_6 = 6;
    public static int ATTRS_31_INDEX_16 = 16;
    public static int ATTRS_38_INDEX_6 = 6;
    public static int ATTRS_52_INDEX_11 = 11;
    public static int ATTRS_63_INDEX_5 = 5;
    public static int ATTRS_72_INDEX_29 = 29;
    public static int ATTRS_8_INDEX_22 = 22;
    public static int ATTRS_14_INDEX_1 = 1;
    public static int ATTRS_20_INDEX_7 = 7;
    public static int ATTRS_31_INDEX_17 = 17;
    public static int ATTRS_38_INDEX_7 = 7;
    public static int ATTRS_52_INDEX_12 = 12;
    public static int ATTRS_63_INDEX_6 = 6;
    public static int ATTRS_72_INDEX_30 = 30;
    public static int ATTRS_8_INDEX_24 = 24;
    public static int ATTRS_14_INDEX_2 = 2;
    public static int ATTRS_20_INDEX_8 = 8;
    public static int ATTRS_31_INDEX_18 = 18;
    public static int ATTRS_38_INDEX_8 = 8;
    public static int ATTRS_52_INDEX_13 = 13;
    public static int ATTRS_72_INDEX_31 = 31;
    public static int ATTRS_20_INDEX_9 = 9;
    public static int ATTRS_31_INDEX_19 = 19;
    public static int ATTRS_38_INDEX_9 = 9;
    public static int ATTRS_52_INDEX_14 = 14;
    public static int ATTRS_72_INDEX_32 = 32;
    /**
     * ATTRS_9 holds the 11 consecutive ids from 2130968747 to 2130968757, so ATTRS_9[i] equals
     * 2130968747 + i for i from 0 to 10. This field reads the first of them.
     */
    public static int ATTRS_9_INDEX_0 = 0;
    /**
     * ATTRS_15 has 33 entries, and positions 0 to 32 each have a field. Positions 7 to 17 hold the
     * consecutive ids 2130969088 to 2130969098, so for example ATTRS_15[10] is 2130969091.
     */
    public static int ATTRS_15_INDEX_0 = 0;
    public static int ATTRS_20_INDEX_10 = 10;
    public static int ATTRS_31_INDEX_21 = 21;
    public static int ATTRS_38_INDEX_10 = 10;
    public static int ATTRS_52_INDEX_15 = 15;
    public static int ATTRS_72_INDEX_33 = 33;
    public static int ATTRS_15_INDEX_1 = 1;
    public static int ATTRS_20_INDEX_11 = 11;
    public static int ATTRS_31_INDEX_22 = 22;
    public static int ATTRS_52_INDEX_16 = 16;
    /**
     * ATTRS_66 has 10 entries, and positions 0 to 9 each have a field. Position 0 reads 16843039.
     */
    public static int ATTRS_66_INDEX_0 = 0;
    public static int ATTRS_72_INDEX_34 = 34;
    /**
     * Positions 0 to 6 of ATTRS_10 hold the seven ids below 2130968767, and position 7 begins the
     * ids from 2130968767 upward.
     */
    public static int ATTRS_10_INDEX_0 = 0;
    public static int ATTRS_15_INDEX_2 = 2;
    public static int ATTRS_20_INDEX_12 = 12;
    public static int ATTRS_31_INDEX_23 = 23;
    public static int ATTRS_52_INDEX_17 = 17;
    public static int ATTRS_66_INDEX_1 = 1;
    public static int ATTRS_72_INDEX_35 = 35;
    public static int ATTRS_10_INDEX_1 = 1;
    public static int ATTRS_15_INDEX_3 = 3;
    public static int ATTRS_20_INDEX_15 = 15;
    /**
     * ATTRS_40 has 5 entries, and 0 reads 2130969015. Its next two ids, 2130969017 and 2130969018,
     * are also ATTRS_52[5] and ATTRS_52[6].
     */
    public static int ATTRS_40_INDEX_0 = 0;
    public static int ATTRS_52_INDEX_18 = 18;
    public static int ATTRS_66_INDEX_2 = 2;
    public static int ATTRS_72_INDEX_36 = 36;
    public static int ATTRS_10_INDEX_3 = 3;
    public static int ATTRS_15_INDEX_4 = 4;
    public static int ATTRS_20_INDEX_16 = 16;
    /**
     * ATTRS_32 has 8 entries, and positions 0 to 7 each have a field. Its last two ids, 2130969683
     * and 2130969694, close many other tables as well.
     */
    public static int ATTRS_32_INDEX_0 = 0;
    public static int ATTRS_40_INDEX_1 = 1;
    public static int ATTRS_52_INDEX_19 = 19;
    public static int ATTRS_66_INDEX_3 = 3;
    public static int ATTRS_72_INDEX_37 = 37;
    public static int ATTRS_10_INDEX_4 = 4;
    public static int ATTRS_15_INDEX_5 = 5;
    public static int ATTRS_32_INDEX_1 = 1;
    public static int ATTRS_40_INDEX_2 = 2;
    public static int ATTRS_52_INDEX_20 = 20;
    public static int ATTRS_66_INDEX_4 = 4;
    public static int ATTRS_72_INDEX_38 = 38;
    public static int ATTRS_10_INDEX_5 = 5;
    public static int ATTRS_15_INDEX_6 = 6;
    public static int ATTRS_21_INDEX_0 = 0;
    public static int ATTRS_32_INDEX_2 = 2;
    public static int ATTRS_40_INDEX_3 = 3;
    public static int ATTRS_52_INDEX_21 = 21;
    public static int ATTRS_66_INDEX_5 = 5;
    public static int ATTRS_72_INDEX_39 = 39;
    public static int ATTRS_10_INDEX_6 = 6;
    public static int ATTRS_15_INDEX_7 = 7;
    public static int ATTRS_32_INDEX_3 = 3;
    public static int ATTRS_52_INDEX_22 = 22;
    public static int ATTRS_66_INDEX_6 = 6;
    public static int ATTRS_72_INDEX_40 = 40;
    /**
     * ATTRS_1 has 9 entries, and positions 0 to 8 each have a field. Position 0 reads 16842964,
     * and position 8 reads 2130969764.
     */
    public static int ATTRS_1_INDEX_0 = 0;
    public static int ATTRS_10_INDEX_7 = 7;
    public static int ATTRS_15_INDEX_8 = 8;
    public static int ATTRS_32_INDEX_4 = 4;
    /**
     * ATTRS_41 holds 2130968737 and 2130970003. The same pair sits at positions 5 and 10 of
     * ATTRS_38, so ATTRS_41_INDEX_1 and ATTRS_38_INDEX_10 both lead to 2130970003, which is also
     * the only entry of ATTRS_68.
     */
    public static int ATTRS_41_INDEX_0 = 0;
    public static int ATTRS_52_INDEX_23 = 23;
    public static int ATTRS_66_INDEX_7 = 7;
    public static int ATTRS_72_INDEX_41 = 41;
    public static int ATTRS_1_INDEX_1 = 1;
    public static int ATTRS_10_INDEX_8 = 8;
    public static int ATTRS_15_INDEX_9 = 9;
    public static int ATTRS_32_INDEX_5 = 5;
    public static int ATTRS_41_INDEX_1 = 1;
    public static int ATTRS_52_INDEX_24 = 24;
    public static int ATTRS_66_INDEX_8 = 8;
    public static int ATTRS_72_INDEX_42 = 42;
    public static int ATTRS_1_INDEX_2 = 2;
    public static int ATTRS_10_INDEX_9 = 9;
    public static int ATTRS_15_INDEX_10 = 10;
    /**
     * ATTRS_24 has 3 entries: 16843017, 16843264 and 2130969179 at positions 0 to 2.
     */
    public static int ATTRS_24_INDEX_0 = 0;
    public static int ATTRS_32_INDEX_6 = 6;
    public static int ATTRS_52_INDEX_25 = 25;
    public static int ATTRS_66_INDEX_9 = 9;
    public static int ATTRS_72_INDEX_43 = 43;
    public static int ATTRS_1_INDEX_3 = 3;
    public static int ATTRS_10_INDEX_10 = 10;
    public static int ATTRS_15_INDEX_11 = 11;
    public static int ATTRS_24_INDEX_1 = 1;
    public static int ATTRS_32_INDEX_7 = 7;
    /**
     * ATTRS_42 holds just 2130969683 and 2130969694. The same adjacent pair appears in many larger
     * tables at different positions, such as 63 and 64 in ATTRS_72 and 30 and 31 in ATTRS_52.
     */
    public static int ATTRS_42_INDEX_0 = 0;
    public static int ATTRS_52_INDEX_26 = 26;
    public static int ATTRS_72_INDEX_44 = 44;
    public static int ATTRS_1_INDEX_4 = 4;
    public static int ATTRS_10_INDEX_11 = 11;
    public static int ATTRS_15_INDEX_12 = 12;
    public static int ATTRS_24_INDEX_2 = 2;
    public static int ATTRS_42_INDEX_1 = 1;
    public static int ATTRS_52_INDEX_27 = 27;
    /**
     * ATTRS_67 has a single entry, so 0 is its only valid position.
     */
    public static int ATTRS_67_INDEX_0 = 0;
    public static int ATTRS_72_INDEX_45 = 45;
    public static int ATTRS_1_INDEX_5 = 5;
    public static int ATTRS_10_INDEX_12 = 12;
    public static int ATTRS_15_INDEX_13 = 13;
    /**
     * ATTRS_33 and ATTRS_54 hold the same two ids, 2130969387 and 2130969388, in the same order.
     * They are still distinct arrays, so positions named for ATTRS_33 match ATTRS_54 only while
     * both keep those contents.
     */
    public static int ATTRS_33_INDEX_0 = 0;
    public static int ATTRS_52_INDEX_28 = 28;
    public static int ATTRS_72_INDEX_46 = 46;
    public static int ATTRS_1_INDEX_6 = 6;
    public static int ATTRS_10_INDEX_13 = 13;
    public static int ATTRS_15_INDEX_14 = 14;
    public static int ATTRS_33_INDEX_1 = 1;
    public static int ATTRS_43_INDEX_0 = 0;
    public static int ATTRS_52_INDEX_29 = 29;
    public static int ATTRS_72_INDEX_47 = 47;
    public static int ATTRS_1_INDEX_7 = 7;
    public static int ATTRS_10_INDEX_14 = 14;
    public static int ATTRS_15_INDEX_15 = 15;
    public static int ATTRS_43_INDEX_1 = 1;
    public static int ATTRS_52_INDEX_32 = 32;
    public static int ATTRS_72_INDEX_48 = 48;
    public static int ATTRS_1_INDEX_8 = 8;
    public static int ATTRS_10_INDEX_15 = 15;
    public static int ATTRS_15_INDEX_16 = 16;
    /**
     * ATTRS_34 has 8 entries. The positions named for it are 0, 2, 4 and 7, and 7 reads
     * 2130969725.
     */
    public static int ATTRS_34_INDEX_0 = 0;
    public static int ATTRS_52_INDEX_33 = 33;
    public static int ATTRS_72_INDEX_49 = 49;
    public static int ATTRS_10_INDEX_16 = 16;
    public static int ATTRS_15_INDEX_17 = 17;
    /**
     * ATTRS_28 has 5 entries, and positions 0 to 4 each have a field. The first four ids,
     * 2130968650 to 2130968653, are consecutive, and position 4 jumps to 2130968657.
     */
    public static int ATTRS_28_INDEX_0 = 0;
    public static int ATTRS_34_INDEX_2 = 2;
    public static int ATTRS_52_INDEX_34 = 34;
    /**
     * ATTRS_71 has one entry, 2130969889, at position 0.
     */
    public static int ATTRS_71_INDEX_0 = 0;
    public static int ATTRS_72_INDEX_50 = 50;
    public static int ATTRS_10_INDEX_17 = 17;
    public static int ATTRS_15_INDEX_18 = 18;
    public static int ATTRS_28_INDEX_1 = 1;
    public static int ATTRS_34_INDEX_4 = 4;
    /**
     * ATTRS_45 has 5 entries, and positions 0 to 4 each have a field. Its position 2 id, 16844159,
     * is ATTRS_46[1].
     */
    public static int ATTRS_45_INDEX_0 = 0;
    public static int ATTRS_52_INDEX_35 = 35;
    public static int ATTRS_72_INDEX_51 = 51;
    /**
     * ATTRS_3 holds the consecutive ids 2130969389 to 2130969391, so ATTRS_3[i] equals 2130969389
     * + i for i from 0 to 2.
     */
    public static int ATTRS_3_INDEX_0 = 0;
    public static int ATTRS_10_INDEX_18 = 18;
    public static int ATTRS_15_INDEX_19 = 19;
    public static int ATTRS_28_INDEX_2 = 2;
    public static int ATTRS_34_INDEX_7 = 7;
    public static int ATTRS_45_INDEX_1 = 1;
    public static int ATTRS_52_INDEX_36 = 36;
    /**
     * Position 0 of ATTRS_72 reads 16842766. Positions 0 to 6 hold the seven ids below 2130968706.
     */
    public static int ATTRS_72_INDEX_0 = 0;
    public static int ATTRS_72_INDEX_52 = 52;
    public static int ATTRS_3_INDEX_1 = 1;
    public static int ATTRS_10_INDEX_19 = 19;
    public static int ATTRS_15_INDEX_20 = 20;
    public static int ATTRS_28_INDEX_3 = 3;
    public static int ATTRS_45_INDEX_2 = 2;
    public static int ATTRS_52_INDEX_37 = 37;
    public static int ATTRS_72_INDEX_1 = 1;
    public static int ATTRS_72_INDEX_53 = 53;
    public static int ATTRS_3_INDEX_2 = 2;
    public static int ATTRS_10_INDEX_20 = 20;
    public static int ATTRS_15_INDEX_21 = 21;
    public static int ATTRS_28_INDEX_4 = 4;
    /**
     * ATTRS_35 has 11 entries; position 1 reads 2130968657, and positions 2 to 5 are the
     * consecutive ids 2130968998 to 2130969001.
     */
    public static int ATTRS_35_INDEX_1 = 1;
    public static int ATTRS_45_INDEX_3 = 3;
    public static int ATTRS_72_INDEX_2 = 2;
    public static int ATTRS_72_INDEX_54 = 54;
    public static int ATTRS_10_INDEX_21 = 21;
    public static int ATTRS_15_INDEX_22 = 22;
    public static int ATTRS_35_INDEX_2 = 2;
    public static int ATTRS_45_INDEX_4 = 4;
    public static int ATTRS_72_INDEX_3 = 3;
    public static int ATTRS_72_INDEX_55 = 55;
    public static int ATTRS_10_INDEX_22 = 22;
    public static int ATTRS_15_INDEX_23 = 23;
    public static int ATTRS_35_INDEX_3 = 3;
    public static int ATTRS_72_INDEX_4 = 4;
    public static int ATTRS_72_INDEX_56 = 56;
    public static int ATTRS_10_INDEX_23 = 23;
    public static int ATTRS_15_INDEX_24 = 24;
    /**
     * ATTRS_30 has 7 entries, and positions 0 to 6 each have a field. Positions 3 to 6 are the
     * consecutive ids 2130969719 to 2130969722.
     */
    public static int ATTRS_30_INDEX_0 = 0;
    public static int ATTRS_35_INDEX_4 = 4;
    /**
     * ATTRS_46 has 3 entries; 0 reads 16842804, and its last id, 2130969397, is also ATTRS_45[4].
     */
    public static int ATTRS_46_INDEX_0 = 0;
    /**
     * ATTRS_55 has a single entry, so 0 is the only valid position.
     */
    public static int ATTRS_55_INDEX_0 = 0;
    public static int ATTRS_72_INDEX_5 = 5;
    public static int ATTRS_72_INDEX_57 = 57;
    public static int ATTRS_10_INDEX_24 = 24;
    public static int ATTRS_15_INDEX_25 = 25;
    public static int ATTRS_30_INDEX_1 = 1;
    public static int ATTRS_35_INDEX_5 = 5;
    public static int ATTRS_46_INDEX_1 = 1;
    public static int ATTRS_72_INDEX_6 = 6;
    public static int ATTRS_72_INDEX_58 = 58;
    public static int ATTRS_10_INDEX_25 = 25;
    public static int ATTRS_15_INDEX_26 = 26;
    public static int ATTRS_30_INDEX_2 = 2;
    public static int ATTRS_35_INDEX_7 = 7;
    public static int ATTRS_46_INDEX_2 = 2;
    public static int ATTRS_72_INDEX_7 = 7;
    public static int ATTRS_72_INDEX_59 = 59;
    /**
     * Position 0 of ATTRS_8 reads 16843039. The positions named for ATTRS_8 run from 0 to 24, the
     * last entry of the array.
     */
    public static int ATTRS_8_INDEX_0 = 0;
    public static int ATTRS_10_INDEX_26 = 26;
    public static int ATTRS_15_INDEX_27 = 27;
    public static int ATTRS_30_INDEX_3 = 3;
    public static int ATTRS_35_INDEX_8 = 8;
    /**
     * ATTRS_57 has one entry, 2130969255, at position 0.
     */
    public static int ATTRS_57_INDEX_0 = 0;
    public static int ATTRS_72_INDEX_8 = 8;
    public static int ATTRS_72_INDEX_60 = 60;
    public static int ATTRS_8_INDEX_1 = 1;
    public static int ATTRS_10_INDEX_27 = 27;
    public static int ATTRS_15_INDEX_28 = 28;
    public static int ATTRS_30_INDEX_4 = 4;
    public static int ATTRS_35_INDEX_9 = 9;
    public static int ATTRS_72_INDEX_9 = 9;
    public static int ATTRS_72_INDEX_61 = 61;
    public static int ATTRS_8_INDEX_2 = 2;
    public static int ATTRS_10_INDEX_28 = 28;
    public static int ATTRS_15_INDEX_29 = 29;
    public static int ATTRS_30_INDEX_5 = 5;
    public static int ATTRS_35_INDEX_10 = 10;
    public static int ATTRS_48_INDEX_0 = 0;
    /**
     * ATTRS_58 has one entry, 2130968689, the id that falls between ATTRS_8[9] and ATTRS_8[10] but
     * is not in ATTRS_8.
     */
    public static int ATTRS_58_INDEX_0 = 0;
    public static int ATTRS_72_INDEX_10 = 10;
    public static int ATTRS_72_INDEX_62 = 62;
    public static int ATTRS_8_INDEX_3 = 3;
    public static int ATTRS_10_INDEX_29 = 29;
    public static int ATTRS_15_INDEX_30 = 30;
    public static int ATTRS_30_INDEX_6 = 6;
    public static int ATTRS_48_INDEX_1 = 1;
    public static int ATTRS_72_INDEX_11 = 11;
    public static int ATTRS_72_INDEX_65 = 65;
    public static int ATTRS_8_INDEX_4 = 4;
    public static int ATTRS_10_INDEX_30 = 30;
    public static int ATTRS_15_INDEX_31 = 31;
    public static int ATTRS_36_INDEX_0 = 0;
    public static int ATTRS_48_INDEX_2 = 2;
    public static int ATTRS_72_INDEX_12 = 12;
    public static int ATTRS_72_INDEX_66 = 66;
    public static int ATTRS_8_INDEX_5 = 5;
    public static int ATTRS_10_INDEX_31 = 31;
    public static int ATTRS_15_INDEX_32 = 32;
    /**
     * Position 0 of ATTRS_31 reads 16842964. The positions named for ATTRS_31 range up to 23, its
     * last entry.
     */
    public static int ATTRS_31_INDEX_0 = 0;
    public static int ATTRS_36_INDEX_1 = 1;
    public static int ATTRS_48_INDEX_3 = 3;
    public static int ATTRS_72_INDEX_13 = 13;
    public static int ATTRS_72_INDEX_67 = 67;
    /**
     * The arrays are built once, in declaration order, when the class is initialized; the index
     * fields do not depend on them. In each array the ids strictly ascend with no repeats, so an
     * id has at most one position per array. An id added anywhere but the end shifts every later
     * entry, and each index field past that point would need the same shift to keep naming the
     * same id.
     */
    public static int[] ATTRS_1 = new int[]{16842964, 16843919, 16844096, 2130969048, 2130969077, 2130969393, 2130969394, 2130969395, 2130969764};
    public static int[] ATTRS_2 = new int[]{2130969755, 2130969756, 2130969760, 2130969761};
    public static int[] ATTRS_3 = new int[]{2130969389, 2130969390, 2130969391};
    /**
     * ATTRS_4 has 28 entries. Positions 2 to 7 are 2130968659 to 2130968664, but 2130968665 is
     * skipped, so ATTRS_4[8] is 2130968666 and positions 8 to 18 hold 2130968666 to 2130968676.
     */
    public static int[] ATTRS_4 = new int[]{2130968637, 2130968649, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130969220, 2130969221, 2130969315, 2130969489, 2130969493, 2130969576, 2130969578, 2130970005, 2130970006};
    public static int[] ATTRS_5 = new int[]{16843065, 2130969205, 2130969244, 2130969247, 2130969252, 2130969503, 2130969707, 2130969709, 2130969967, 2130969970, 2130969987, 2130970015, 2130970021, 2130970023, 2130970024, 2130970025};
    public static int[] ATTRS_6 = new int[]{2130968617, 2130968657, 2130969048, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969209, 2130969499, 2130969569, 2130969595, 2130969597, 2130969598, 2130969658};
    public static int[] ATTRS_7 = new int[]{16843072, 2130968918, 2130969265, 2130969683, 2130969694};
    public static int[] ATTRS_8 = new int[]{16843039, 16843040, 16843840, 2130968657, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968690, 2130968691, 2130968692, 2130968693, 2130969182, 2130969425, 2130969426, 2130969427, 2130969595, 2130969597, 2130969598, 2130969602, 2130969683, 2130969694, 2130969706};
    public static int[] ATTRS_9 = new int[]{2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757};
    /**
     * The positions named for ATTRS_10 cover most of 0 to 41, the full range of its 42 entries,
     * including the last, 2130969901.
     */
    public static int[] ATTRS_10 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968767, 2130968768, 2130968772, 2130968773, 2130968776, 2130968777, 2130968778, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968791, 2130968792, 2130968793, 2130968795, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130969065, 2130969206, 2130969224, 2130969229, 2130969660, 2130969683, 2130969694, 2130969712, 2130969884, 2130969901};
    public static int[] ATTRS_11 = new int[]{2130968766, 2130968787, 2130968788, 2130968789, 2130969680, 2130969724, 2130969725};
    public static int[] ATTRS_12 = new int[]{2130969243, 2130969246, 2130969248, 2130969250, 2130969251};
    public static int[] ATTRS_13 = new int[]{2130968806, 2130968809};
    public static int[] ATTRS_14 = new int[]{2130968807, 2130969461, 2130969681};
    /**
     * ATTRS_15 ends with 2130969954 at position 32.
     */
    public static int[] ATTRS_15 = new int[]{2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968959, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969110, 2130969177, 2130969492, 2130969669, 2130969671, 2130969765, 2130969776, 2130969778, 2130969937, 2130969939, 2130969940, 2130969947, 2130969948, 2130969951, 2130969954};
    public static int[] ATTRS_16 = new int[]{2130969325, 2130969326};
    public static int[] ATTRS_17 = new int[]{2130968657, 2130969595, 2130969602};
    public static int[] ATTRS_18 = new int[]{2130968821, 2130969048, 2130969100, 2130969101, 2130969206, 2130969712, 2130969716};
    public static int[] ATTRS_19 = new int[]{2130968681, 2130968682};
    public static int[] ATTRS_20 = new int[]{16842766, 2130968657, 2130968658, 2130968697, 2130969048, 2130969065, 2130969118, 2130969119, 2130969206, 2130969222, 2130969491, 2130969635, 2130969660, 2130969683, 2130969694, 2130969712, 2130970001};
    public static int[] ATTRS_21 = new int[]{2130968681};
    public static int[] ATTRS_22 = new int[]{2130968657, 2130969423, 2130969425, 2130969426, 2130969427};
    public static int[] ATTRS_23 = new int[]{2130969217, 2130969398};
    public static int[] ATTRS_24 = new int[]{16843017, 16843264, 2130969179};
    public static int[] ATTRS_25 = new int[]{2130969423, 2130969425, 2130969426, 2130969427, 2130969595, 2130969597, 2130969598, 2130969600, 2130969602};
    public static int[] ATTRS_26 = new int[]{2130969242, 2130969249, 2130969983, 2130969985, 2130969986};
    public static int[] ATTRS_27 = new int[]{2130968926, 2130968927, 2130968942, 2130969247, 2130969251};
    public static int[] ATTRS_28 = new int[]{2130968650, 2130968651, 2130968652, 2130968653, 2130968657};
    public static int[] ATTRS_29 = new int[]{2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433};
    public static int[] ATTRS_30 = new int[]{16843296, 16843916, 2130969040, 2130969719, 2130969720, 2130969721, 2130969722};
    public static int[] ATTRS_31 = new int[]{16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968970, 2130969048, 2130969223, 2130969225, 2130969227, 2130969228, 2130969230, 2130969231, 2130969586, 2130969660, 2130969683, 2130969694, 2130969767, 2130969768, 2130969953};
    public static int[] ATTRS_32 = new int[]{16842766, 16843027, 2130968732, 2130969254, 2130969587, 2130969591, 2130969683, 2130969694};
    public static int[] ATTRS_33 = new int[]{2130969387, 2130969388};
    public static int[] ATTRS_34 = new int[]{16842766, 16843027, 2130968765, 2130969254, 2130969680, 2130969683, 2130969694, 2130969725};
    public static int[] ATTRS_35 = new int[]{16843277, 2130968657, 2130968998, 2130968999, 2130969000, 2130969001, 2130969575, 2130969645, 2130970037, 2130970038, 2130970039};
    public static int[] ATTRS_36 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969262, 2130969276, 2130969277, 2130969284, 2130969285, 2130969290};
    public static int[] ATTRS_37 = new int[]{16843237, 2130968742, 2130968767, 2130968769, 2130968770, 2130968771, 2130968772, 2130969660, 2130969683, 2130969694, 2130969757, 2130969767, 2130969768};
    public static int[] ATTRS_38 = new int[]{16843015, 2130968723, 2130968725, 2130968727, 2130968728, 2130968737, 2130968758, 2130968774, 2130969066, 2130969073, 2130970003};
    public static int[] ATTRS_39 = new int[]{2130969758, 2130969759};
    public static int[] ATTRS_40 = new int[]{2130969015, 2130969017, 2130969018, 2130969020, 2130969317};
    public static int[] ATTRS_41 = new int[]{2130968737, 2130970003};
    public static int[] ATTRS_42 = new int[]{2130969683, 2130969694};
    public static int[] ATTRS_43 = new int[]{2130968997, 2130969766};
    public static int[] ATTRS_44 = new int[]{2130969911, 2130969912, 2130969913, 2130969914, 2130969972, 2130969973, 2130969974};
    public static int[] ATTRS_45 = new int[]{16843958, 16844144, 16844159, 2130969175, 2130969397};
    public static int[] ATTRS_46 = new int[]{16842804, 16844159, 2130969397};
    public static int[] ATTRS_47 = new int[]{2130968657, 2130968808, 2130969306};
    /**
     * ATTRS_48 is read through five fields, one for each of its positions 0 to 4.
     */
    public static int[] ATTRS_48 = new int[]{2130969417, 2130969419, 2130969569, 2130969777, 2130969938};
    public static int[] ATTRS_49 = new int[]{16843093, 16843097, 16843173, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969085, 2130969099, 2130969424, 2130969683};
    public static int[] ATTRS_50 = new int[]{2130968614, 2130968657, 2130969048, 2130969218, 2130969219, 2130969226, 2130969260, 2130969261, 2130969263, 2130969266, 2130969268, 2130969269, 2130969273, 2130969274, 2130969275, 2130969287, 2130969288, 2130969289, 2130969290, 2130969310, 2130969311, 2130969314, 2130969496, 2130969498};
    public static int[] ATTRS_51 = new int[]{2130968820, 2130968951, 2130969077, 2130969084, 2130969086, 2130969087, 2130969198, 2130969199, 2130969271, 2130969283, 2130969500, 2130969595, 2130969600, 2130969602, 2130969672, 2130969683, 2130969694, 2130969774};
    /**
     * ATTRS_52 has 38 entries. Position 32 reads 2130969752 and position 37 reads 2130969962, the
     * last entry.
     */
    public static int[] ATTRS_52 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968700, 2130969017, 2130969018, 2130969038, 2130969048, 2130969062, 2130969198, 2130969261, 2130969264, 2130969267, 2130969268, 2130969269, 2130969270, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969286, 2130969288, 2130969290, 2130969291, 2130969498, 2130969683, 2130969694, 2130969752, 2130969770, 2130969771, 2130969772, 2130969773, 2130969962};
    public static int[] ATTRS_53 = new int[]{2130969587};
    /**
     * Same contents as ATTRS_33, but a separate array.
     */
    public static int[] ATTRS_54 = new int[]{2130969387, 2130969388};
    public static int[] ATTRS_55 = new int[]{2130969461};
    public static int[] ATTRS_56 = new int[]{2130969504, 2130970004};
    public static int[] ATTRS_57 = new int[]{2130969255};
    public static int[] ATTRS_58 = new int[]{2130968689};
    public static int[] ATTRS_59 = new int[]{16842804, 16843039, 16843087, 16843088, 2130968616, 2130968657, 2130969003, 2130969005, 2130969048, 2130969178, 2130969207, 2130969393, 2130969394, 2130969569, 2130969767, 2130969768, 2130969881, 2130969935};
    public static int[] ATTRS_60 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968627, 2130968628, 2130968640, 2130968647, 2130968657, 2130968810, 2130968917, 2130969004, 2130969183, 2130969198, 2130969207, 2130969232, 2130969318, 2130969641, 2130969642, 2130969673, 2130969674, 2130969675, 2130969775, 2130969785, 2130970002, 2130970013};
    /**
     * The gap after 2130968969 splits ATTRS_61 into two runs of five: positions 0 to 4 and 5 to 9.
     */
    public static int[] ATTRS_61 = new int[]{2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975};
    public static int[] ATTRS_62 = new int[]{2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130969683, 2130969694, 2130969767, 2130969768};
    public static int[] ATTRS_63 = new int[]{16843039, 16843040, 16843840, 2130968657, 2130968683, 2130968964, 2130969683, 2130969694};
    /**
     * ATTRS_64 has 42 entries at positions 0 to 41. Its ids come in short runs, such as 2130969975
     * to 2130969982 at positions 32 to 39.
     */
    public static int[] ATTRS_64 = new int[]{16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968759, 2130968960, 2130969196, 2130969197, 2130969309, 2130969312, 2130969505, 2130969908, 2130969909, 2130969910, 2130969915, 2130969916, 2130969917, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969929, 2130969930, 2130969931, 2130969932, 2130969967, 2130969968, 2130969969, 2130969971, 2130969975, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130969981, 2130969982, 2130969984, 2130969986};
    public static int[] ATTRS_65 = new int[]{2130969728, 2130969729, 2130969730};
    public static int[] ATTRS_66 = new int[]{16843039, 2130968612, 2130968630, 2130968654, 2130968657, 2130968658, 2130969048, 2130969487, 2130969683, 2130969694};
    public static int[] ATTRS_67 = new int[]{2130970026};
    public static int[] ATTRS_68 = new int[]{2130970003};
    public static int[] ATTRS_69 = new int[]{16842754, 16842994, 16843087};
    /**
     * ATTRS_70 has 27 entries. Positions 0 to 21 are the consecutive ids 2130969790 to 2130969811;
     * after that, 2130969812 and 2130969815 are skipped, so ATTRS_70[22] is 2130969813 and
     * ATTRS_70[24] is 2130969816.
     */
    public static int[] ATTRS_70 = new int[]{2130969790, 2130969791, 2130969792, 2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969813, 2130969814, 2130969816, 2130969817, 2130969818};
    public static int[] ATTRS_71 = new int[]{2130969889};
    /**
     * ATTRS_72 holds 75 ids at positions 0 to 74. The largest named position, 74, reads
     * 2130969784, the last of the run 2130969782 to 2130969784 at positions 72 to 74.
     */
    public static int[] ATTRS_72 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968984, 2130968985, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969074, 2130969075, 2130969083, 2130969201, 2130969202, 2130969203, 2130969204, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969621, 2130969622, 2130969623, 2130969631, 2130969632, 2130969633, 2130969683, 2130969694, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969782, 2130969783, 2130969784};
    public static int[] ATTRS_73 = new int[]{16842804, 2130969063, 2130969064};
    /**
     * ATTRS_74 has 9 entries at positions 0 to 8: seven ids below 2130968657, then 2130968657 and
     * 2130969711.
     */
    public static int[] ATTRS_74 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657, 2130969711};
}
