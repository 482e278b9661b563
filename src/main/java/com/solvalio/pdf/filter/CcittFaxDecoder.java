/*
 * Decodes CCITT fax-coded bilevel image data and produces one packed row of columns bits in
 * outputBuffer for each decode() call. The constructor reads the filter parameters and builds a
 * blank first reference row. Each decode() scans for EOL codes and swaps the two run arrays so the
 * previous row becomes the reference. It then matches codes through the two-level lookup tables
 * and builds alternating run lengths in currentRuns through emitRun, handleRowEnd and
 * advanceReference. The bit buffer, run arrays and position fields are shared by all these methods
 * and carry over from call to call, so rows must be decoded in order. The state left when a row
 * ends decides whether the row is kept, replaced by a copy or a blank row, or whether decoding
 * stops; the runs are then expanded into bits.
 */
package com.solvalio.pdf.filter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds all decoding progress in unsynchronized instance fields, so one instance follows one input
 * stream from row to row.
 */
public class CcittFaxDecoder extends BaseFilterDecoder implements ByteFilter, DecodeTables {
	
	/**
	 * Parameters for decoding
	 */
	private int columns;
	/**
	 * Expected row count; only used to set endOfData once that many rows are output while doRtc is
	 * false.
	 */
	private int rows;
	/**
	 * Negative makes every row 2-D coded (g4Mode is set at each decode start); positive means a
	 * tag bit follows each EOL (or starts a row without one) and a 0 tag makes the row 2-D; zero
	 * means rows start in the 1-D tables with no tag bit.
	 */
	private int encodingK; // encoding
	/**
	 * How many damaged rows decode() patches over before it stores an exception; 0 fails on the
	 * first damaged row. With doEol, a positive value also lets three clean EOLs end the data.
	 */
	private int damagedRowsBeforeError;
	/**
	 * When set, the unread bits of a partly used byte are dropped after a row that ends in
	 * STATE_OK_RTC or STATE_END_OF_LINE, so the next row starts on a byte boundary.
	 */
	private boolean byteAlign;
	/**
	 * When false, endOfData is set once rows rows have been output; when true, the default, the
	 * end comes only from an EOL sequence or from running out of input.
	 */
	private boolean doRtc;
	/**
	 * When set, each row must be preceded by exactly one EOL, and reaching the row width does not
	 * end a row; the row goes on until an EOL code.
	 */
	private boolean doEol;
	/**
	 * Chooses whether run slot 1 or slot 0 is the first one written as 1 bits during conversion.
	 */
	private boolean blackIs1; // value of a black bit
	/**
	 * When false, codes 105 and 106 end the row with STATE_ACCEPT.
	 */
	private boolean uncompressedMode; // handle uncompressed data
	
	/**
	 * Decoder states
	 */
	private static final int STATE_ERROR = 1; // out of input data
	/**
	 * These codes are compared by size as well as value: decode() treats STATE_RETURNING_RTC and
	 * above as a finished row and STATE_OK_RTC and above as eligible for byte alignment, so
	 * renumbering them changes behavior.
	 */
	private static final int STATE_START = 0; // start of decoding
	private static final int STATE_BAD_RUN = 2; // run goes past the row width
	private static final int STATE_BAD_CODE = 3; // unknown code
	/**
	 * Set for a code the current row cannot take, such as a vertical change left of the pending
	 * change; the row then goes through damaged-row handling.
	 */
	private static final int STATE_ACCEPT = 4;
	/**
	 * Set when an EOL code arrives exactly at the row width.
	 */
	private static final int STATE_RETURNING_RTC = 6;
	/**
	 * Set when a run ends exactly at the row width while no EOL is expected and no horizontal run
	 * is still owed.
	 */
	private static final int STATE_OK_RTC = 7;
	/**
	 * Set when enough consecutive EOLs are seen; decode() then only sets endOfData and outputs no
	 * row.
	 */
	private static final int STATE_END_OF_LINE = 8;
	
	/**
	 * Written by ensureBits, handleRowEnd, handleUncompressedMode and decode, and read once after
	 * the row loop to decide what happens to the row.
	 */
	private int state;// decoder's current state

	/**
	 * State variables
	 */
	private int bitBuffer;// bit stream buffer
	/**
	 * bitBuffer holds bits most significant first; its low bitCount bits are unread and bit
	 * bitCount-1 is next. Consumed bits stay above them until ensureBits shifts them out, which is
	 * what lets decode() add bits back to bitCount.
	 */
	private int bitCount;// count in bit buffer
	/**
	 * Counts every row that reaches output, patched ones included, for comparison with rows.
	 */
	private int decodedRows; // # of rows decoded
	/**
	 * Total damaged rows in the stream; never reset, compared with damagedRowsBeforeError.
	 */
	int damagedRowCount;// # of damaged rows
	/**
	 * Starts each decode() as encodingK < 0 and can be set by a 0 tag bit when K is positive;
	 * picks codingMode 4 or 0 at row start.
	 */
	private boolean g4Mode; // current row is 2-D coded
	/**
	 * Set to 2 by a horizontal code; each terminating run code lowers it, and reaching 0 flips
	 * codingMode bit 2 back to the 2-D tables. While it is positive a row cannot end in
	 * STATE_OK_RTC and uncompressed codes are refused.
	 */
	private int pendingModeCount;// # of runs left in horizontal mode
	/**
	 * Consecutive damaged rows: at 0 a damaged row copies the previous row, above 0 it becomes
	 * blank. A positive value also makes the next decode() discard bits up to an EOL.
	 */
	int repeatedRows; // # of damaged rows replaced in a row
	/**
	 * Counts zero bits supplied after the input ends; more than 32 makes ensureBits fail. Never
	 * reset, so the allowance covers the whole stream.
	 */
	private int padBits;// # of zero bits padded after the end of the input
	/**
	 * Ranges over 0 to 5 and indexes tableEntries directly; modes 2 and 3 are entered and left
	 * only through handleUncompressedMode.
	 */
	private int codingMode; // current code table: bit 0 is the color, bit 2 the 2-D mode
	// run lengths of alternating colors; a run of 127 followed by 0 continues the run
	private byte[] referenceRuns;// ref coding line
	/**
	 * Runs of the row being built; slot parity fixes the color of each run, and finishRow ends
	 * them with two zero slots.
	 */
	private byte[] currentRuns; // cur coding line
	/**
	 * Next free slot in currentRuns; emitRun sets it at each row's first change, and decode()
	 * reuses it as a read index during bit conversion.
	 */
	int runIndex;// run array index
	/**
	 * Column the decoder has reached; it can pass columns briefly until handleRowEnd clamps it.
	 */
	private int codingPosition; // cur coding position

	/**
	 * Column up to which runs have been written into currentRuns.
	 */
	private int lastChange;// col of the most recent change
	/**
	 * A change that is recorded but not yet written; the run from lastChange to it is written when
	 * a later change arrives. It equals lastChange when nothing is pending.
	 */
	private int nextChange;// col of the next change
	/**
	 * Column of the reference row's change at referenceIndex; each row starts it at 0 with
	 * referenceIndex 1.
	 */
	private int referencePosition; // column of reference change
	/**
	 * Slot in referenceRuns; syncReference keeps its low bit different from codingMode's color
	 * bit, as at row start, where it is 1 and the color bit is 0.
	 */
	private int referenceIndex;// current reference change index

	/**
	 * Offsets into the lookup tables for one codingMode: firstOffset starts its 256-entry block in
	 * firstLevelTable, secondOffset is the first 32-entry block number in secondLevelTable, and
	 * lengthOffset plus a decoded value indexes DecodeTables.codeTable for the code length.
	 */
	private static class TableEntry {
		int firstOffset;
		int secondOffset;
		int lengthOffset;

		/**
		 * Arguments come as lengthOffset, firstOffset, secondOffset, not in field order; the
		 * tableEntries initializer depends on this order.
		 */
		TableEntry(int lengthOffset, int firstOffset, int secondOffset) {
			this.lengthOffset = lengthOffset;
			this.firstOffset = firstOffset;
			this.secondOffset = secondOffset;
		}
	}

	/**
	 * Indexed by the next 8 input bits plus the mode's firstOffset. Values below 64 are run
	 * lengths used directly, values of 108 and up pick a second-level block, and decode()
	 * dispatches the rest as codes.
	 */
	private static final byte[] firstLevelTable;
	/**
	 * Made of 32-entry blocks: the block is secondOffset plus the first-level value minus 108, and
	 * the 5 bits after the first 8 pick the entry.
	 */
	private static final byte[] secondLevelTable;
	/**
	 * Indexed by codingMode, so it needs one entry for each mode value from 0 to 5.
	 */
	private static final TableEntry[] tableEntries;

	static {
		// Four blocks of 256: offset 0 for mode 0, 256 for mode 1, 512 shared by modes 2 and 3,
		// and 768 shared by modes 4 and 5, matching firstOffset in tableEntries.
		firstLevelTable = new byte[1024];
		firstLevelTable[0] = 117;
		firstLevelTable[1] = 116;
		firstLevelTable[2] = 29;
		firstLevelTable[3] = 30;
		firstLevelTable[4] = 45;
		firstLevelTable[5] = 46;
		firstLevelTable[6] = 22;
		firstLevelTable[7] = 22;
		firstLevelTable[8] = 23;
		firstLevelTable[9] = 23;
		firstLevelTable[10] = 47;
		firstLevelTable[11] = 48;
		firstLevelTable[12] = 13;
		firstLevelTable[13] = 13;
		firstLevelTable[14] = 13;
		firstLevelTable[15] = 13;
		firstLevelTable[16] = 20;
		firstLevelTable[17] = 20;
		firstLevelTable[18] = 33;
		firstLevelTable[19] = 34;
		firstLevelTable[20] = 35;
		firstLevelTable[21] = 36;
		firstLevelTable[22] = 37;
		firstLevelTable[23] = 38;
		firstLevelTable[24] = 19;
		firstLevelTable[25] = 19;
		firstLevelTable[26] = 31;
		firstLevelTable[27] = 32;
		firstLevelTable[28] = 1;
		firstLevelTable[29] = 1;
		firstLevelTable[30] = 1;
		firstLevelTable[31] = 1;
		firstLevelTable[32] = 12;
		firstLevelTable[33] = 12;
		firstLevelTable[34] = 12;
		firstLevelTable[35] = 12;
		firstLevelTable[36] = 53;
		firstLevelTable[37] = 54;
		firstLevelTable[38] = 26;
		firstLevelTable[39] = 26;
		firstLevelTable[40] = 39;
		firstLevelTable[41] = 40;
		firstLevelTable[42] = 41;
		firstLevelTable[43] = 42;
		firstLevelTable[44] = 43;
		firstLevelTable[45] = 44;
		firstLevelTable[46] = 21;
		firstLevelTable[47] = 21;
		firstLevelTable[48] = 28;
		firstLevelTable[49] = 28;
		firstLevelTable[50] = 61;
		firstLevelTable[51] = 62;
		firstLevelTable[52] = 63;
		firstLevelTable[53] = 0;
		firstLevelTable[54] = 68;
		firstLevelTable[55] = 69;
		firstLevelTable[56] = 10;
		firstLevelTable[57] = 10;
		firstLevelTable[58] = 10;
		firstLevelTable[59] = 10;
		firstLevelTable[60] = 10;
		firstLevelTable[61] = 10;
		firstLevelTable[62] = 10;
		firstLevelTable[63] = 10;
		firstLevelTable[64] = 11;
		firstLevelTable[65] = 11;
		firstLevelTable[66] = 11;
		firstLevelTable[67] = 11;
		firstLevelTable[68] = 11;
		firstLevelTable[69] = 11;
		firstLevelTable[70] = 11;
		firstLevelTable[71] = 11;
		firstLevelTable[72] = 27;
		firstLevelTable[73] = 27;
		firstLevelTable[74] = 59;
		firstLevelTable[75] = 60;
		firstLevelTable[76] = 114;
		firstLevelTable[77] = 115;
		firstLevelTable[78] = 18;
		firstLevelTable[79] = 18;
		firstLevelTable[80] = 24;
		firstLevelTable[81] = 24;
		firstLevelTable[82] = 49;
		firstLevelTable[83] = 50;
		firstLevelTable[84] = 51;
		firstLevelTable[85] = 52;
		firstLevelTable[86] = 25;
		firstLevelTable[87] = 25;
		firstLevelTable[88] = 55;
		firstLevelTable[89] = 56;
		firstLevelTable[90] = 57;
		firstLevelTable[91] = 58;
		firstLevelTable[92] = 66;
		firstLevelTable[93] = 66;
		firstLevelTable[94] = 66;
		firstLevelTable[95] = 66;
		firstLevelTable[96] = 89;
		firstLevelTable[97] = 89;
		firstLevelTable[98] = 89;
		firstLevelTable[99] = 89;
		firstLevelTable[100] = 70;
		firstLevelTable[101] = 71;
		firstLevelTable[102] = 108;
		firstLevelTable[103] = 73;
		firstLevelTable[104] = 72;
		firstLevelTable[105] = 109;
		firstLevelTable[106] = 110;
		firstLevelTable[107] = 111;
		firstLevelTable[108] = 112;
		firstLevelTable[109] = 113;
		firstLevelTable[110] = 67;
		firstLevelTable[111] = 67;
		firstLevelTable[112] = 2;
		firstLevelTable[113] = 2;
		firstLevelTable[114] = 2;
		firstLevelTable[115] = 2;
		firstLevelTable[116] = 2;
		firstLevelTable[117] = 2;
		firstLevelTable[118] = 2;
		firstLevelTable[119] = 2;
		firstLevelTable[120] = 2;
		firstLevelTable[121] = 2;
		firstLevelTable[122] = 2;
		firstLevelTable[123] = 2;
		firstLevelTable[124] = 2;
		firstLevelTable[125] = 2;
		firstLevelTable[126] = 2;
		firstLevelTable[127] = 2;
		firstLevelTable[128] = 3;
		firstLevelTable[129] = 3;
		firstLevelTable[130] = 3;
		firstLevelTable[131] = 3;
		firstLevelTable[132] = 3;
		firstLevelTable[133] = 3;
		firstLevelTable[134] = 3;
		firstLevelTable[135] = 3;
		firstLevelTable[136] = 3;
		firstLevelTable[137] = 3;
		firstLevelTable[138] = 3;
		firstLevelTable[139] = 3;
		firstLevelTable[140] = 3;
		firstLevelTable[141] = 3;
		firstLevelTable[142] = 3;
		firstLevelTable[143] = 3;
		firstLevelTable[144] = 65;
		firstLevelTable[145] = 65;
		firstLevelTable[146] = 65;
		firstLevelTable[147] = 65;
		firstLevelTable[148] = 65;
		firstLevelTable[149] = 65;
		firstLevelTable[150] = 65;
		firstLevelTable[151] = 65;
		firstLevelTable[152] = 8;
		firstLevelTable[153] = 8;
		firstLevelTable[154] = 8;
		firstLevelTable[155] = 8;
		firstLevelTable[156] = 8;
		firstLevelTable[157] = 8;
		firstLevelTable[158] = 8;
		firstLevelTable[159] = 8;
		firstLevelTable[160] = 9;
		firstLevelTable[161] = 9;
		firstLevelTable[162] = 9;
		firstLevelTable[163] = 9;
		firstLevelTable[164] = 9;
		firstLevelTable[165] = 9;
		firstLevelTable[166] = 9;
		firstLevelTable[167] = 9;
		firstLevelTable[168] = 16;
		firstLevelTable[169] = 16;
		firstLevelTable[170] = 16;
		firstLevelTable[171] = 16;
		firstLevelTable[172] = 17;
		firstLevelTable[173] = 17;
		firstLevelTable[174] = 17;
		firstLevelTable[175] = 17;
		firstLevelTable[176] = 4;
		firstLevelTable[177] = 4;
		firstLevelTable[178] = 4;
		firstLevelTable[179] = 4;
		firstLevelTable[180] = 4;
		firstLevelTable[181] = 4;
		firstLevelTable[182] = 4;
		firstLevelTable[183] = 4;
		firstLevelTable[184] = 4;
		firstLevelTable[185] = 4;
		firstLevelTable[186] = 4;
		firstLevelTable[187] = 4;
		firstLevelTable[188] = 4;
		firstLevelTable[189] = 4;
		firstLevelTable[190] = 4;
		firstLevelTable[191] = 4;
		firstLevelTable[192] = 5;
		firstLevelTable[193] = 5;
		firstLevelTable[194] = 5;
		firstLevelTable[195] = 5;
		firstLevelTable[196] = 5;
		firstLevelTable[197] = 5;
		firstLevelTable[198] = 5;
		firstLevelTable[199] = 5;
		firstLevelTable[200] = 5;
		firstLevelTable[201] = 5;
		firstLevelTable[202] = 5;
		firstLevelTable[203] = 5;
		firstLevelTable[204] = 5;
		firstLevelTable[205] = 5;
		firstLevelTable[206] = 5;
		firstLevelTable[207] = 5;
		firstLevelTable[208] = 14;
		firstLevelTable[209] = 14;
		firstLevelTable[210] = 14;
		firstLevelTable[211] = 14;
		firstLevelTable[212] = 15;
		firstLevelTable[213] = 15;
		firstLevelTable[214] = 15;
		firstLevelTable[215] = 15;
		firstLevelTable[216] = 64;
		firstLevelTable[217] = 64;
		firstLevelTable[218] = 64;
		firstLevelTable[219] = 64;
		firstLevelTable[220] = 64;
		firstLevelTable[221] = 64;
		firstLevelTable[222] = 64;
		firstLevelTable[223] = 64;
		firstLevelTable[224] = 6;
		firstLevelTable[225] = 6;
		firstLevelTable[226] = 6;
		firstLevelTable[227] = 6;
		firstLevelTable[228] = 6;
		firstLevelTable[229] = 6;
		firstLevelTable[230] = 6;
		firstLevelTable[231] = 6;
		firstLevelTable[232] = 6;
		firstLevelTable[233] = 6;
		firstLevelTable[234] = 6;
		firstLevelTable[235] = 6;
		firstLevelTable[236] = 6;
		firstLevelTable[237] = 6;
		firstLevelTable[238] = 6;
		firstLevelTable[239] = 6;
		firstLevelTable[240] = 7;
		firstLevelTable[241] = 7;
		firstLevelTable[242] = 7;
		firstLevelTable[243] = 7;
		firstLevelTable[244] = 7;
		firstLevelTable[245] = 7;
		firstLevelTable[246] = 7;
		firstLevelTable[247] = 7;
		firstLevelTable[248] = 7;
		firstLevelTable[249] = 7;
		firstLevelTable[250] = 7;
		firstLevelTable[251] = 7;
		firstLevelTable[252] = 7;
		firstLevelTable[253] = 7;
		firstLevelTable[254] = 7;
		firstLevelTable[255] = 7;
		firstLevelTable[256] = 115;
		firstLevelTable[257] = 114;
		firstLevelTable[258] = 112;
		firstLevelTable[259] = 113;
		firstLevelTable[260] = 13;
		firstLevelTable[261] = 110;
		firstLevelTable[262] = 111;
		firstLevelTable[263] = 14;
		firstLevelTable[264] = 10;
		firstLevelTable[265] = 10;
		firstLevelTable[266] = 11;
		firstLevelTable[267] = 11;
		firstLevelTable[268] = 109;
		firstLevelTable[269] = 108;
		firstLevelTable[270] = 12;
		firstLevelTable[271] = 12;
		firstLevelTable[272] = 9;
		firstLevelTable[273] = 9;
		firstLevelTable[274] = 9;
		firstLevelTable[275] = 9;
		firstLevelTable[276] = 8;
		firstLevelTable[277] = 8;
		firstLevelTable[278] = 8;
		firstLevelTable[279] = 8;
		firstLevelTable[280] = 7;
		firstLevelTable[281] = 7;
		firstLevelTable[282] = 7;
		firstLevelTable[283] = 7;
		firstLevelTable[284] = 7;
		firstLevelTable[285] = 7;
		firstLevelTable[286] = 7;
		firstLevelTable[287] = 7;
		firstLevelTable[288] = 6;
		firstLevelTable[289] = 6;
		firstLevelTable[290] = 6;
		firstLevelTable[291] = 6;
		firstLevelTable[292] = 6;
		firstLevelTable[293] = 6;
		firstLevelTable[294] = 6;
		firstLevelTable[295] = 6;
		firstLevelTable[296] = 6;
		firstLevelTable[297] = 6;
		firstLevelTable[298] = 6;
		firstLevelTable[299] = 6;
		firstLevelTable[300] = 6;
		firstLevelTable[301] = 6;
		firstLevelTable[302] = 6;
		firstLevelTable[303] = 6;
		firstLevelTable[304] = 5;
		firstLevelTable[305] = 5;
		firstLevelTable[306] = 5;
		firstLevelTable[307] = 5;
		firstLevelTable[308] = 5;
		firstLevelTable[309] = 5;
		firstLevelTable[310] = 5;
		firstLevelTable[311] = 5;
		firstLevelTable[312] = 5;
		firstLevelTable[313] = 5;
		firstLevelTable[314] = 5;
		firstLevelTable[315] = 5;
		firstLevelTable[316] = 5;
		firstLevelTable[317] = 5;
		firstLevelTable[318] = 5;
		firstLevelTable[319] = 5;
		firstLevelTable[320] = 1;
		firstLevelTable[321] = 1;
		firstLevelTable[322] = 1;
		firstLevelTable[323] = 1;
		firstLevelTable[324] = 1;
		firstLevelTable[325] = 1;
		firstLevelTable[326] = 1;
		firstLevelTable[327] = 1;
		firstLevelTable[328] = 1;
		firstLevelTable[329] = 1;
		firstLevelTable[330] = 1;
		firstLevelTable[331] = 1;
		firstLevelTable[332] = 1;
		firstLevelTable[333] = 1;
		firstLevelTable[334] = 1;
		firstLevelTable[335] = 1;
		firstLevelTable[336] = 1;
		firstLevelTable[337] = 1;
		firstLevelTable[338] = 1;
		firstLevelTable[339] = 1;
		firstLevelTable[340] = 1;
		firstLevelTable[341] = 1;
		firstLevelTable[342] = 1;
		firstLevelTable[343] = 1;
		firstLevelTable[344] = 1;
		firstLevelTable[345] = 1;
		firstLevelTable[346] = 1;
		firstLevelTable[347] = 1;
		firstLevelTable[348] = 1;
		firstLevelTable[349] = 1;
		firstLevelTable[350] = 1;
		firstLevelTable[351] = 1;
		firstLevelTable[352] = 4;
		firstLevelTable[353] = 4;
		firstLevelTable[354] = 4;
		firstLevelTable[355] = 4;
		firstLevelTable[356] = 4;
		firstLevelTable[357] = 4;
		firstLevelTable[358] = 4;
		firstLevelTable[359] = 4;
		firstLevelTable[360] = 4;
		firstLevelTable[361] = 4;
		firstLevelTable[362] = 4;
		firstLevelTable[363] = 4;
		firstLevelTable[364] = 4;
		firstLevelTable[365] = 4;
		firstLevelTable[366] = 4;
		firstLevelTable[367] = 4;
		firstLevelTable[368] = 4;
		firstLevelTable[369] = 4;
		firstLevelTable[370] = 4;
		firstLevelTable[371] = 4;
		firstLevelTable[372] = 4;
		firstLevelTable[373] = 4;
		firstLevelTable[374] = 4;
		firstLevelTable[375] = 4;
		firstLevelTable[376] = 4;
		firstLevelTable[377] = 4;
		firstLevelTable[378] = 4;
		firstLevelTable[379] = 4;
		firstLevelTable[380] = 4;
		firstLevelTable[381] = 4;
		firstLevelTable[382] = 4;
		firstLevelTable[383] = 4;
		firstLevelTable[384] = 3;
		firstLevelTable[385] = 3;
		firstLevelTable[386] = 3;
		firstLevelTable[387] = 3;
		firstLevelTable[388] = 3;
		firstLevelTable[389] = 3;
		firstLevelTable[390] = 3;
		firstLevelTable[391] = 3;
		firstLevelTable[392] = 3;
		firstLevelTable[393] = 3;
		firstLevelTable[394] = 3;
		firstLevelTable[395] = 3;
		firstLevelTable[396] = 3;
		firstLevelTable[397] = 3;
		firstLevelTable[398] = 3;
		firstLevelTable[399] = 3;
		firstLevelTable[400] = 3;
		firstLevelTable[401] = 3;
		firstLevelTable[402] = 3;
		firstLevelTable[403] = 3;
		firstLevelTable[404] = 3;
		firstLevelTable[405] = 3;
		firstLevelTable[406] = 3;
		firstLevelTable[407] = 3;
		firstLevelTable[408] = 3;
		firstLevelTable[409] = 3;
		firstLevelTable[410] = 3;
		firstLevelTable[411] = 3;
		firstLevelTable[412] = 3;
		firstLevelTable[413] = 3;
		firstLevelTable[414] = 3;
		firstLevelTable[415] = 3;
		firstLevelTable[416] = 3;
		firstLevelTable[417] = 3;
		firstLevelTable[418] = 3;
		firstLevelTable[419] = 3;
		firstLevelTable[420] = 3;
		firstLevelTable[421] = 3;
		firstLevelTable[422] = 3;
		firstLevelTable[423] = 3;
		firstLevelTable[424] = 3;
		firstLevelTable[425] = 3;
		firstLevelTable[426] = 3;
		firstLevelTable[427] = 3;
		firstLevelTable[428] = 3;
		firstLevelTable[429] = 3;
		firstLevelTable[430] = 3;
		firstLevelTable[431] = 3;
		firstLevelTable[432] = 3;
		firstLevelTable[433] = 3;
		firstLevelTable[434] = 3;
		firstLevelTable[435] = 3;
		firstLevelTable[436] = 3;
		firstLevelTable[437] = 3;
		firstLevelTable[438] = 3;
		firstLevelTable[439] = 3;
		firstLevelTable[440] = 3;
		firstLevelTable[441] = 3;
		firstLevelTable[442] = 3;
		firstLevelTable[443] = 3;
		firstLevelTable[444] = 3;
		firstLevelTable[445] = 3;
		firstLevelTable[446] = 3;
		firstLevelTable[447] = 3;
		firstLevelTable[448] = 2;
		firstLevelTable[449] = 2;
		firstLevelTable[450] = 2;
		firstLevelTable[451] = 2;
		firstLevelTable[452] = 2;
		firstLevelTable[453] = 2;
		firstLevelTable[454] = 2;
		firstLevelTable[455] = 2;
		firstLevelTable[456] = 2;
		firstLevelTable[457] = 2;
		firstLevelTable[458] = 2;
		firstLevelTable[459] = 2;
		firstLevelTable[460] = 2;
		firstLevelTable[461] = 2;
		firstLevelTable[462] = 2;
		firstLevelTable[463] = 2;
		firstLevelTable[464] = 2;
		firstLevelTable[465] = 2;
		firstLevelTable[466] = 2;
		firstLevelTable[467] = 2;
		firstLevelTable[468] = 2;
		firstLevelTable[469] = 2;
		firstLevelTable[470] = 2;
		firstLevelTable[471] = 2;
		firstLevelTable[472] = 2;
		firstLevelTable[473] = 2;
		firstLevelTable[474] = 2;
		firstLevelTable[475] = 2;
		firstLevelTable[476] = 2;
		firstLevelTable[477] = 2;
		firstLevelTable[478] = 2;
		firstLevelTable[479] = 2;
		firstLevelTable[480] = 2;
		firstLevelTable[481] = 2;
		firstLevelTable[482] = 2;
		firstLevelTable[483] = 2;
		firstLevelTable[484] = 2;
		firstLevelTable[485] = 2;
		firstLevelTable[486] = 2;
		firstLevelTable[487] = 2;
		firstLevelTable[488] = 2;
		firstLevelTable[489] = 2;
		firstLevelTable[490] = 2;
		firstLevelTable[491] = 2;
		firstLevelTable[492] = 2;
		firstLevelTable[493] = 2;
		firstLevelTable[494] = 2;
		firstLevelTable[495] = 2;
		firstLevelTable[496] = 2;
		firstLevelTable[497] = 2;
		firstLevelTable[498] = 2;
		firstLevelTable[499] = 2;
		firstLevelTable[500] = 2;
		firstLevelTable[501] = 2;
		firstLevelTable[502] = 2;
		firstLevelTable[503] = 2;
		firstLevelTable[504] = 2;
		firstLevelTable[505] = 2;
		firstLevelTable[506] = 2;
		firstLevelTable[507] = 2;
		firstLevelTable[508] = 2;
		firstLevelTable[509] = 2;
		firstLevelTable[510] = 2;
		firstLevelTable[511] = 2;
		firstLevelTable[512] = 108;
		firstLevelTable[513] = 1;
		firstLevelTable[514] = 105;
		firstLevelTable[515] = 106;
		firstLevelTable[516] = 103;
		firstLevelTable[517] = 103;
		firstLevelTable[518] = 5;
		firstLevelTable[519] = 5;
		firstLevelTable[520] = 4;
		firstLevelTable[521] = 4;
		firstLevelTable[522] = 4;
		firstLevelTable[523] = 4;
		firstLevelTable[524] = 4;
		firstLevelTable[525] = 4;
		firstLevelTable[526] = 4;
		firstLevelTable[527] = 4;
		firstLevelTable[528] = 3;
		firstLevelTable[529] = 3;
		firstLevelTable[530] = 3;
		firstLevelTable[531] = 3;
		firstLevelTable[532] = 3;
		firstLevelTable[533] = 3;
		firstLevelTable[534] = 3;
		firstLevelTable[535] = 3;
		firstLevelTable[536] = 3;
		firstLevelTable[537] = 3;
		firstLevelTable[538] = 3;
		firstLevelTable[539] = 3;
		firstLevelTable[540] = 3;
		firstLevelTable[541] = 3;
		firstLevelTable[542] = 3;
		firstLevelTable[543] = 3;
		firstLevelTable[544] = 2;
		firstLevelTable[545] = 2;
		firstLevelTable[546] = 2;
		firstLevelTable[547] = 2;
		firstLevelTable[548] = 2;
		firstLevelTable[549] = 2;
		firstLevelTable[550] = 2;
		firstLevelTable[551] = 2;
		firstLevelTable[552] = 2;
		firstLevelTable[553] = 2;
		firstLevelTable[554] = 2;
		firstLevelTable[555] = 2;
		firstLevelTable[556] = 2;
		firstLevelTable[557] = 2;
		firstLevelTable[558] = 2;
		firstLevelTable[559] = 2;
		firstLevelTable[560] = 2;
		firstLevelTable[561] = 2;
		firstLevelTable[562] = 2;
		firstLevelTable[563] = 2;
		firstLevelTable[564] = 2;
		firstLevelTable[565] = 2;
		firstLevelTable[566] = 2;
		firstLevelTable[567] = 2;
		firstLevelTable[568] = 2;
		firstLevelTable[569] = 2;
		firstLevelTable[570] = 2;
		firstLevelTable[571] = 2;
		firstLevelTable[572] = 2;
		firstLevelTable[573] = 2;
		firstLevelTable[574] = 2;
		firstLevelTable[575] = 2;
		firstLevelTable[576] = 1;
		firstLevelTable[577] = 1;
		firstLevelTable[578] = 1;
		firstLevelTable[579] = 1;
		firstLevelTable[580] = 1;
		firstLevelTable[581] = 1;
		firstLevelTable[582] = 1;
		firstLevelTable[583] = 1;
		firstLevelTable[584] = 1;
		firstLevelTable[585] = 1;
		firstLevelTable[586] = 1;
		firstLevelTable[587] = 1;
		firstLevelTable[588] = 1;
		firstLevelTable[589] = 1;
		firstLevelTable[590] = 1;
		firstLevelTable[591] = 1;
		firstLevelTable[592] = 1;
		firstLevelTable[593] = 1;
		firstLevelTable[594] = 1;
		firstLevelTable[595] = 1;
		firstLevelTable[596] = 1;
		firstLevelTable[597] = 1;
		firstLevelTable[598] = 1;
		firstLevelTable[599] = 1;
		firstLevelTable[600] = 1;
		firstLevelTable[601] = 1;
		firstLevelTable[602] = 1;
		firstLevelTable[603] = 1;
		firstLevelTable[604] = 1;
		firstLevelTable[605] = 1;
		firstLevelTable[606] = 1;
		firstLevelTable[607] = 1;
		firstLevelTable[608] = 1;
		firstLevelTable[609] = 1;
		firstLevelTable[610] = 1;
		firstLevelTable[611] = 1;
		firstLevelTable[612] = 1;
		firstLevelTable[613] = 1;
		firstLevelTable[614] = 1;
		firstLevelTable[615] = 1;
		firstLevelTable[616] = 1;
		firstLevelTable[617] = 1;
		firstLevelTable[618] = 1;
		firstLevelTable[619] = 1;
		firstLevelTable[620] = 1;
		firstLevelTable[621] = 1;
		firstLevelTable[622] = 1;
		firstLevelTable[623] = 1;
		firstLevelTable[624] = 1;
		firstLevelTable[625] = 1;
		firstLevelTable[626] = 1;
		firstLevelTable[627] = 1;
		firstLevelTable[628] = 1;
		firstLevelTable[629] = 1;
		firstLevelTable[630] = 1;
		firstLevelTable[631] = 1;
		firstLevelTable[632] = 1;
		firstLevelTable[633] = 1;
		firstLevelTable[634] = 1;
		firstLevelTable[635] = 1;
		firstLevelTable[636] = 1;
		firstLevelTable[637] = 1;
		firstLevelTable[638] = 1;
		firstLevelTable[639] = 1;
		firstLevelTable[640] = 1;
		firstLevelTable[641] = 1;
		firstLevelTable[642] = 1;
		firstLevelTable[643] = 1;
		firstLevelTable[644] = 1;
		firstLevelTable[645] = 1;
		firstLevelTable[646] = 1;
		firstLevelTable[647] = 1;
		firstLevelTable[648] = 1;
		firstLevelTable[649] = 1;
		firstLevelTable[650] = 1;
		firstLevelTable[651] = 1;
		firstLevelTable[652] = 1;
		firstLevelTable[653] = 1;
		firstLevelTable[654] = 1;
		firstLevelTable[655] = 1;
		firstLevelTable[656] = 1;
		firstLevelTable[657] = 1;
		firstLevelTable[658] = 1;
		firstLevelTable[659] = 1;
		firstLevelTable[660] = 1;
		firstLevelTable[661] = 1;
		firstLevelTable[662] = 1;
		firstLevelTable[663] = 1;
		firstLevelTable[664] = 1;
		firstLevelTable[665] = 1;
		firstLevelTable[666] = 1;
		firstLevelTable[667] = 1;
		firstLevelTable[668] = 1;
		firstLevelTable[669] = 1;
		firstLevelTable[670] = 1;
		firstLevelTable[671] = 1;
		firstLevelTable[672] = 1;
		firstLevelTable[673] = 1;
		firstLevelTable[674] = 1;
		firstLevelTable[675] = 1;
		firstLevelTable[676] = 1;
		firstLevelTable[677] = 1;
		firstLevelTable[678] = 1;
		firstLevelTable[679] = 1;
		firstLevelTable[680] = 1;
		firstLevelTable[681] = 1;
		firstLevelTable[682] = 1;
		firstLevelTable[683] = 1;
		firstLevelTable[684] = 1;
		firstLevelTable[685] = 1;
		firstLevelTable[686] = 1;
		firstLevelTable[687] = 1;
		firstLevelTable[688] = 1;
		firstLevelTable[689] = 1;
		firstLevelTable[690] = 1;
		firstLevelTable[691] = 1;
		firstLevelTable[692] = 1;
		firstLevelTable[693] = 1;
		firstLevelTable[694] = 1;
		firstLevelTable[695] = 1;
		firstLevelTable[696] = 1;
		firstLevelTable[697] = 1;
		firstLevelTable[698] = 1;
		firstLevelTable[699] = 1;
		firstLevelTable[700] = 1;
		firstLevelTable[701] = 1;
		firstLevelTable[702] = 1;
		firstLevelTable[703] = 1;
		firstLevelTable[704] = 2;
		firstLevelTable[705] = 2;
		firstLevelTable[706] = 2;
		firstLevelTable[707] = 2;
		firstLevelTable[708] = 2;
		firstLevelTable[709] = 2;
		firstLevelTable[710] = 2;
		firstLevelTable[711] = 2;
		firstLevelTable[712] = 2;
		firstLevelTable[713] = 2;
		firstLevelTable[714] = 2;
		firstLevelTable[715] = 2;
		firstLevelTable[716] = 2;
		firstLevelTable[717] = 2;
		firstLevelTable[718] = 2;
		firstLevelTable[719] = 2;
		firstLevelTable[720] = 2;
		firstLevelTable[721] = 2;
		firstLevelTable[722] = 2;
		firstLevelTable[723] = 2;
		firstLevelTable[724] = 2;
		firstLevelTable[725] = 2;
		firstLevelTable[726] = 2;
		firstLevelTable[727] = 2;
		firstLevelTable[728] = 2;
		firstLevelTable[729] = 2;
		firstLevelTable[730] = 2;
		firstLevelTable[731] = 2;
		firstLevelTable[732] = 2;
		firstLevelTable[733] = 2;
		firstLevelTable[734] = 2;
		firstLevelTable[735] = 2;
		firstLevelTable[736] = 3;
		firstLevelTable[737] = 3;
		firstLevelTable[738] = 3;
		firstLevelTable[739] = 3;
		firstLevelTable[740] = 3;
		firstLevelTable[741] = 3;
		firstLevelTable[742] = 3;
		firstLevelTable[743] = 3;
		firstLevelTable[744] = 3;
		firstLevelTable[745] = 3;
		firstLevelTable[746] = 3;
		firstLevelTable[747] = 3;
		firstLevelTable[748] = 3;
		firstLevelTable[749] = 3;
		firstLevelTable[750] = 3;
		firstLevelTable[751] = 3;
		firstLevelTable[752] = 4;
		firstLevelTable[753] = 4;
		firstLevelTable[754] = 4;
		firstLevelTable[755] = 4;
		firstLevelTable[756] = 4;
		firstLevelTable[757] = 4;
		firstLevelTable[758] = 4;
		firstLevelTable[759] = 4;
		firstLevelTable[760] = 5;
		firstLevelTable[761] = 5;
		firstLevelTable[762] = 5;
		firstLevelTable[763] = 5;
		firstLevelTable[764] = 6;
		firstLevelTable[765] = 6;
		firstLevelTable[766] = 7;
		firstLevelTable[767] = 108;
		firstLevelTable[768] = 109;
		firstLevelTable[769] = 107;
		firstLevelTable[770] = 107;
		firstLevelTable[771] = 108;
		firstLevelTable[772] = 95;
		firstLevelTable[773] = 95;
		firstLevelTable[774] = 101;
		firstLevelTable[775] = 101;
		firstLevelTable[776] = 96;
		firstLevelTable[777] = 96;
		firstLevelTable[778] = 96;
		firstLevelTable[779] = 96;
		firstLevelTable[780] = 100;
		firstLevelTable[781] = 100;
		firstLevelTable[782] = 100;
		firstLevelTable[783] = 100;
		firstLevelTable[784] = 102;
		firstLevelTable[785] = 102;
		firstLevelTable[786] = 102;
		firstLevelTable[787] = 102;
		firstLevelTable[788] = 102;
		firstLevelTable[789] = 102;
		firstLevelTable[790] = 102;
		firstLevelTable[791] = 102;
		firstLevelTable[792] = 102;
		firstLevelTable[793] = 102;
		firstLevelTable[794] = 102;
		firstLevelTable[795] = 102;
		firstLevelTable[796] = 102;
		firstLevelTable[797] = 102;
		firstLevelTable[798] = 102;
		firstLevelTable[799] = 102;
		firstLevelTable[800] = 103;
		firstLevelTable[801] = 103;
		firstLevelTable[802] = 103;
		firstLevelTable[803] = 103;
		firstLevelTable[804] = 103;
		firstLevelTable[805] = 103;
		firstLevelTable[806] = 103;
		firstLevelTable[807] = 103;
		firstLevelTable[808] = 103;
		firstLevelTable[809] = 103;
		firstLevelTable[810] = 103;
		firstLevelTable[811] = 103;
		firstLevelTable[812] = 103;
		firstLevelTable[813] = 103;
		firstLevelTable[814] = 103;
		firstLevelTable[815] = 103;
		firstLevelTable[816] = 103;
		firstLevelTable[817] = 103;
		firstLevelTable[818] = 103;
		firstLevelTable[819] = 103;
		firstLevelTable[820] = 103;
		firstLevelTable[821] = 103;
		firstLevelTable[822] = 103;
		firstLevelTable[823] = 103;
		firstLevelTable[824] = 103;
		firstLevelTable[825] = 103;
		firstLevelTable[826] = 103;
		firstLevelTable[827] = 103;
		firstLevelTable[828] = 103;
		firstLevelTable[829] = 103;
		firstLevelTable[830] = 103;
		firstLevelTable[831] = 103;
		firstLevelTable[832] = 97;
		firstLevelTable[833] = 97;
		firstLevelTable[834] = 97;
		firstLevelTable[835] = 97;
		firstLevelTable[836] = 97;
		firstLevelTable[837] = 97;
		firstLevelTable[838] = 97;
		firstLevelTable[839] = 97;
		firstLevelTable[840] = 97;
		firstLevelTable[841] = 97;
		firstLevelTable[842] = 97;
		firstLevelTable[843] = 97;
		firstLevelTable[844] = 97;
		firstLevelTable[845] = 97;
		firstLevelTable[846] = 97;
		firstLevelTable[847] = 97;
		firstLevelTable[848] = 97;
		firstLevelTable[849] = 97;
		firstLevelTable[850] = 97;
		firstLevelTable[851] = 97;
		firstLevelTable[852] = 97;
		firstLevelTable[853] = 97;
		firstLevelTable[854] = 97;
		firstLevelTable[855] = 97;
		firstLevelTable[856] = 97;
		firstLevelTable[857] = 97;
		firstLevelTable[858] = 97;
		firstLevelTable[859] = 97;
		firstLevelTable[860] = 97;
		firstLevelTable[861] = 97;
		firstLevelTable[862] = 97;
		firstLevelTable[863] = 97;
		firstLevelTable[864] = 99;
		firstLevelTable[865] = 99;
		firstLevelTable[866] = 99;
		firstLevelTable[867] = 99;
		firstLevelTable[868] = 99;
		firstLevelTable[869] = 99;
		firstLevelTable[870] = 99;
		firstLevelTable[871] = 99;
		firstLevelTable[872] = 99;
		firstLevelTable[873] = 99;
		firstLevelTable[874] = 99;
		firstLevelTable[875] = 99;
		firstLevelTable[876] = 99;
		firstLevelTable[877] = 99;
		firstLevelTable[878] = 99;
		firstLevelTable[879] = 99;
		firstLevelTable[880] = 99;
		firstLevelTable[881] = 99;
		firstLevelTable[882] = 99;
		firstLevelTable[883] = 99;
		firstLevelTable[884] = 99;
		firstLevelTable[885] = 99;
		firstLevelTable[886] = 99;
		firstLevelTable[887] = 99;
		firstLevelTable[888] = 99;
		firstLevelTable[889] = 99;
		firstLevelTable[890] = 99;
		firstLevelTable[891] = 99;
		firstLevelTable[892] = 99;
		firstLevelTable[893] = 99;
		firstLevelTable[894] = 99;
		firstLevelTable[895] = 99;
		firstLevelTable[896] = 98;
		firstLevelTable[897] = 98;
		firstLevelTable[898] = 98;
		firstLevelTable[899] = 98;
		firstLevelTable[900] = 98;
		firstLevelTable[901] = 98;
		firstLevelTable[902] = 98;
		firstLevelTable[903] = 98;
		firstLevelTable[904] = 98;
		firstLevelTable[905] = 98;
		firstLevelTable[906] = 98;
		firstLevelTable[907] = 98;
		firstLevelTable[908] = 98;
		firstLevelTable[909] = 98;
		firstLevelTable[910] = 98;
		firstLevelTable[911] = 98;
		firstLevelTable[912] = 98;
		firstLevelTable[913] = 98;
		firstLevelTable[914] = 98;
		firstLevelTable[915] = 98;
		firstLevelTable[916] = 98;
		firstLevelTable[917] = 98;
		firstLevelTable[918] = 98;
		firstLevelTable[919] = 98;
		firstLevelTable[920] = 98;
		firstLevelTable[921] = 98;
		firstLevelTable[922] = 98;
		firstLevelTable[923] = 98;
		firstLevelTable[924] = 98;
		firstLevelTable[925] = 98;
		firstLevelTable[926] = 98;
		firstLevelTable[927] = 98;
		firstLevelTable[928] = 98;
		firstLevelTable[929] = 98;
		firstLevelTable[930] = 98;
		firstLevelTable[931] = 98;
		firstLevelTable[932] = 98;
		firstLevelTable[933] = 98;
		firstLevelTable[934] = 98;
		firstLevelTable[935] = 98;
		firstLevelTable[936] = 98;
		firstLevelTable[937] = 98;
		firstLevelTable[938] = 98;
		firstLevelTable[939] = 98;
		firstLevelTable[940] = 98;
		firstLevelTable[941] = 98;
		firstLevelTable[942] = 98;
		firstLevelTable[943] = 98;
		firstLevelTable[944] = 98;
		firstLevelTable[945] = 98;
		firstLevelTable[946] = 98;
		firstLevelTable[947] = 98;
		firstLevelTable[948] = 98;
		firstLevelTable[949] = 98;
		firstLevelTable[950] = 98;
		firstLevelTable[951] = 98;
		firstLevelTable[952] = 98;
		firstLevelTable[953] = 98;
		firstLevelTable[954] = 98;
		firstLevelTable[955] = 98;
		firstLevelTable[956] = 98;
		firstLevelTable[957] = 98;
		firstLevelTable[958] = 98;
		firstLevelTable[959] = 98;
		firstLevelTable[960] = 98;
		firstLevelTable[961] = 98;
		firstLevelTable[962] = 98;
		firstLevelTable[963] = 98;
		firstLevelTable[964] = 98;
		firstLevelTable[965] = 98;
		firstLevelTable[966] = 98;
		firstLevelTable[967] = 98;
		firstLevelTable[968] = 98;
		firstLevelTable[969] = 98;
		firstLevelTable[970] = 98;
		firstLevelTable[971] = 98;
		firstLevelTable[972] = 98;
		firstLevelTable[973] = 98;
		firstLevelTable[974] = 98;
		firstLevelTable[975] = 98;
		firstLevelTable[976] = 98;
		firstLevelTable[977] = 98;
		firstLevelTable[978] = 98;
		firstLevelTable[979] = 98;
		firstLevelTable[980] = 98;
		firstLevelTable[981] = 98;
		firstLevelTable[982] = 98;
		firstLevelTable[983] = 98;
		firstLevelTable[984] = 98;
		firstLevelTable[985] = 98;
		firstLevelTable[986] = 98;
		firstLevelTable[987] = 98;
		firstLevelTable[988] = 98;
		firstLevelTable[989] = 98;
		firstLevelTable[990] = 98;
		firstLevelTable[991] = 98;
		firstLevelTable[992] = 98;
		firstLevelTable[993] = 98;
		firstLevelTable[994] = 98;
		firstLevelTable[995] = 98;
		firstLevelTable[996] = 98;
		firstLevelTable[997] = 98;
		firstLevelTable[998] = 98;
		firstLevelTable[999] = 98;
		firstLevelTable[1000] = 98;
		firstLevelTable[1001] = 98;
		firstLevelTable[1002] = 98;
		firstLevelTable[1003] = 98;
		firstLevelTable[1004] = 98;
		firstLevelTable[1005] = 98;
		firstLevelTable[1006] = 98;
		firstLevelTable[1007] = 98;
		firstLevelTable[1008] = 98;
		firstLevelTable[1009] = 98;
		firstLevelTable[1010] = 98;
		firstLevelTable[1011] = 98;
		firstLevelTable[1012] = 98;
		firstLevelTable[1013] = 98;
		firstLevelTable[1014] = 98;
		firstLevelTable[1015] = 98;
		firstLevelTable[1016] = 98;
		firstLevelTable[1017] = 98;
		firstLevelTable[1018] = 98;
		firstLevelTable[1019] = 98;
		firstLevelTable[1020] = 98;
		firstLevelTable[1021] = 98;
		firstLevelTable[1022] = 98;
		firstLevelTable[1023] = 98;

		// 672 entries make 21 blocks of 32.
		secondLevelTable = new byte[672];
		secondLevelTable[0] = 74;
		secondLevelTable[1] = 74;
		secondLevelTable[2] = 74;
		secondLevelTable[3] = 74;
		secondLevelTable[4] = 74;
		secondLevelTable[5] = 74;
		secondLevelTable[6] = 74;
		secondLevelTable[7] = 74;
		secondLevelTable[8] = 74;
		secondLevelTable[9] = 74;
		secondLevelTable[10] = 74;
		secondLevelTable[11] = 74;
		secondLevelTable[12] = 74;
		secondLevelTable[13] = 74;
		secondLevelTable[14] = 74;
		secondLevelTable[15] = 74;
		secondLevelTable[16] = 75;
		secondLevelTable[17] = 75;
		secondLevelTable[18] = 75;
		secondLevelTable[19] = 75;
		secondLevelTable[20] = 75;
		secondLevelTable[21] = 75;
		secondLevelTable[22] = 75;
		secondLevelTable[23] = 75;
		secondLevelTable[24] = 75;
		secondLevelTable[25] = 75;
		secondLevelTable[26] = 75;
		secondLevelTable[27] = 75;
		secondLevelTable[28] = 75;
		secondLevelTable[29] = 75;
		secondLevelTable[30] = 75;
		secondLevelTable[31] = 75;
		secondLevelTable[32] = 76;
		secondLevelTable[33] = 76;
		secondLevelTable[34] = 76;
		secondLevelTable[35] = 76;
		secondLevelTable[36] = 76;
		secondLevelTable[37] = 76;
		secondLevelTable[38] = 76;
		secondLevelTable[39] = 76;
		secondLevelTable[40] = 76;
		secondLevelTable[41] = 76;
		secondLevelTable[42] = 76;
		secondLevelTable[43] = 76;
		secondLevelTable[44] = 76;
		secondLevelTable[45] = 76;
		secondLevelTable[46] = 76;
		secondLevelTable[47] = 76;
		secondLevelTable[48] = 77;
		secondLevelTable[49] = 77;
		secondLevelTable[50] = 77;
		secondLevelTable[51] = 77;
		secondLevelTable[52] = 77;
		secondLevelTable[53] = 77;
		secondLevelTable[54] = 77;
		secondLevelTable[55] = 77;
		secondLevelTable[56] = 77;
		secondLevelTable[57] = 77;
		secondLevelTable[58] = 77;
		secondLevelTable[59] = 77;
		secondLevelTable[60] = 77;
		secondLevelTable[61] = 77;
		secondLevelTable[62] = 77;
		secondLevelTable[63] = 77;
		secondLevelTable[64] = 78;
		secondLevelTable[65] = 78;
		secondLevelTable[66] = 78;
		secondLevelTable[67] = 78;
		secondLevelTable[68] = 78;
		secondLevelTable[69] = 78;
		secondLevelTable[70] = 78;
		secondLevelTable[71] = 78;
		secondLevelTable[72] = 78;
		secondLevelTable[73] = 78;
		secondLevelTable[74] = 78;
		secondLevelTable[75] = 78;
		secondLevelTable[76] = 78;
		secondLevelTable[77] = 78;
		secondLevelTable[78] = 78;
		secondLevelTable[79] = 78;
		secondLevelTable[80] = 79;
		secondLevelTable[81] = 79;
		secondLevelTable[82] = 79;
		secondLevelTable[83] = 79;
		secondLevelTable[84] = 79;
		secondLevelTable[85] = 79;
		secondLevelTable[86] = 79;
		secondLevelTable[87] = 79;
		secondLevelTable[88] = 79;
		secondLevelTable[89] = 79;
		secondLevelTable[90] = 79;
		secondLevelTable[91] = 79;
		secondLevelTable[92] = 79;
		secondLevelTable[93] = 79;
		secondLevelTable[94] = 79;
		secondLevelTable[95] = 79;
		secondLevelTable[96] = 80;
		secondLevelTable[97] = 80;
		secondLevelTable[98] = 80;
		secondLevelTable[99] = 80;
		secondLevelTable[100] = 80;
		secondLevelTable[101] = 80;
		secondLevelTable[102] = 80;
		secondLevelTable[103] = 80;
		secondLevelTable[104] = 80;
		secondLevelTable[105] = 80;
		secondLevelTable[106] = 80;
		secondLevelTable[107] = 80;
		secondLevelTable[108] = 80;
		secondLevelTable[109] = 80;
		secondLevelTable[110] = 80;
		secondLevelTable[111] = 80;
		secondLevelTable[112] = 81;
		secondLevelTable[113] = 81;
		secondLevelTable[114] = 81;
		secondLevelTable[115] = 81;
		secondLevelTable[116] = 81;
		secondLevelTable[117] = 81;
		secondLevelTable[118] = 81;
		secondLevelTable[119] = 81;
		secondLevelTable[120] = 81;
		secondLevelTable[121] = 81;
		secondLevelTable[122] = 81;
		secondLevelTable[123] = 81;
		secondLevelTable[124] = 81;
		secondLevelTable[125] = 81;
		secondLevelTable[126] = 81;
		secondLevelTable[127] = 81;
		secondLevelTable[128] = 82;
		secondLevelTable[129] = 82;
		secondLevelTable[130] = 82;
		secondLevelTable[131] = 82;
		secondLevelTable[132] = 82;
		secondLevelTable[133] = 82;
		secondLevelTable[134] = 82;
		secondLevelTable[135] = 82;
		secondLevelTable[136] = 82;
		secondLevelTable[137] = 82;
		secondLevelTable[138] = 82;
		secondLevelTable[139] = 82;
		secondLevelTable[140] = 82;
		secondLevelTable[141] = 82;
		secondLevelTable[142] = 82;
		secondLevelTable[143] = 82;
		secondLevelTable[144] = 83;
		secondLevelTable[145] = 83;
		secondLevelTable[146] = 83;
		secondLevelTable[147] = 83;
		secondLevelTable[148] = 83;
		secondLevelTable[149] = 83;
		secondLevelTable[150] = 83;
		secondLevelTable[151] = 83;
		secondLevelTable[152] = 83;
		secondLevelTable[153] = 83;
		secondLevelTable[154] = 83;
		secondLevelTable[155] = 83;
		secondLevelTable[156] = 83;
		secondLevelTable[157] = 83;
		secondLevelTable[158] = 83;
		secondLevelTable[159] = 83;
		secondLevelTable[160] = 84;
		secondLevelTable[161] = 84;
		secondLevelTable[162] = 84;
		secondLevelTable[163] = 84;
		secondLevelTable[164] = 84;
		secondLevelTable[165] = 84;
		secondLevelTable[166] = 84;
		secondLevelTable[167] = 84;
		secondLevelTable[168] = 84;
		secondLevelTable[169] = 84;
		secondLevelTable[170] = 84;
		secondLevelTable[171] = 84;
		secondLevelTable[172] = 84;
		secondLevelTable[173] = 84;
		secondLevelTable[174] = 84;
		secondLevelTable[175] = 84;
		secondLevelTable[176] = 85;
		secondLevelTable[177] = 85;
		secondLevelTable[178] = 85;
		secondLevelTable[179] = 85;
		secondLevelTable[180] = 85;
		secondLevelTable[181] = 85;
		secondLevelTable[182] = 85;
		secondLevelTable[183] = 85;
		secondLevelTable[184] = 85;
		secondLevelTable[185] = 85;
		secondLevelTable[186] = 85;
		secondLevelTable[187] = 85;
		secondLevelTable[188] = 85;
		secondLevelTable[189] = 85;
		secondLevelTable[190] = 85;
		secondLevelTable[191] = 85;
		secondLevelTable[192] = 86;
		secondLevelTable[193] = 86;
		secondLevelTable[194] = 86;
		secondLevelTable[195] = 86;
		secondLevelTable[196] = 86;
		secondLevelTable[197] = 86;
		secondLevelTable[198] = 86;
		secondLevelTable[199] = 86;
		secondLevelTable[200] = 86;
		secondLevelTable[201] = 86;
		secondLevelTable[202] = 86;
		secondLevelTable[203] = 86;
		secondLevelTable[204] = 86;
		secondLevelTable[205] = 86;
		secondLevelTable[206] = 86;
		secondLevelTable[207] = 86;
		secondLevelTable[208] = 87;
		secondLevelTable[209] = 87;
		secondLevelTable[210] = 87;
		secondLevelTable[211] = 87;
		secondLevelTable[212] = 87;
		secondLevelTable[213] = 87;
		secondLevelTable[214] = 87;
		secondLevelTable[215] = 87;
		secondLevelTable[216] = 87;
		secondLevelTable[217] = 87;
		secondLevelTable[218] = 87;
		secondLevelTable[219] = 87;
		secondLevelTable[220] = 87;
		secondLevelTable[221] = 87;
		secondLevelTable[222] = 87;
		secondLevelTable[223] = 87;
		secondLevelTable[224] = 88;
		secondLevelTable[225] = 88;
		secondLevelTable[226] = 88;
		secondLevelTable[227] = 88;
		secondLevelTable[228] = 88;
		secondLevelTable[229] = 88;
		secondLevelTable[230] = 88;
		secondLevelTable[231] = 88;
		secondLevelTable[232] = 88;
		secondLevelTable[233] = 88;
		secondLevelTable[234] = 88;
		secondLevelTable[235] = 88;
		secondLevelTable[236] = 88;
		secondLevelTable[237] = 88;
		secondLevelTable[238] = 88;
		secondLevelTable[239] = 88;
		secondLevelTable[240] = 90;
		secondLevelTable[241] = 90;
		secondLevelTable[242] = 90;
		secondLevelTable[243] = 90;
		secondLevelTable[244] = 90;
		secondLevelTable[245] = 90;
		secondLevelTable[246] = 90;
		secondLevelTable[247] = 90;
		secondLevelTable[248] = 90;
		secondLevelTable[249] = 90;
		secondLevelTable[250] = 90;
		secondLevelTable[251] = 90;
		secondLevelTable[252] = 90;
		secondLevelTable[253] = 90;
		secondLevelTable[254] = 90;
		secondLevelTable[255] = 90;
		secondLevelTable[256] = 91;
		secondLevelTable[257] = 91;
		secondLevelTable[258] = 91;
		secondLevelTable[259] = 91;
		secondLevelTable[260] = 94;
		secondLevelTable[261] = 94;
		secondLevelTable[262] = 95;
		secondLevelTable[263] = 95;
		secondLevelTable[264] = 96;
		secondLevelTable[265] = 96;
		secondLevelTable[266] = 97;
		secondLevelTable[267] = 97;
		secondLevelTable[268] = 98;
		secondLevelTable[269] = 98;
		secondLevelTable[270] = 99;
		secondLevelTable[271] = 99;
		secondLevelTable[272] = 92;
		secondLevelTable[273] = 92;
		secondLevelTable[274] = 92;
		secondLevelTable[275] = 92;
		secondLevelTable[276] = 93;
		secondLevelTable[277] = 93;
		secondLevelTable[278] = 93;
		secondLevelTable[279] = 93;
		secondLevelTable[280] = 100;
		secondLevelTable[281] = 100;
		secondLevelTable[282] = 101;
		secondLevelTable[283] = 101;
		secondLevelTable[284] = 102;
		secondLevelTable[285] = 102;
		secondLevelTable[286] = 103;
		secondLevelTable[287] = 103;
		secondLevelTable[288] = 104;
		secondLevelTable[289] = 104;
		secondLevelTable[290] = 104;
		secondLevelTable[291] = 104;
		secondLevelTable[292] = 107;
		secondLevelTable[293] = 107;
		secondLevelTable[294] = 107;
		secondLevelTable[295] = 107;
		secondLevelTable[296] = 107;
		secondLevelTable[297] = 107;
		secondLevelTable[298] = 107;
		secondLevelTable[299] = 107;
		secondLevelTable[300] = 107;
		secondLevelTable[301] = 107;
		secondLevelTable[302] = 107;
		secondLevelTable[303] = 107;
		secondLevelTable[304] = 107;
		secondLevelTable[305] = 107;
		secondLevelTable[306] = 107;
		secondLevelTable[307] = 107;
		secondLevelTable[308] = 107;
		secondLevelTable[309] = 107;
		secondLevelTable[310] = 107;
		secondLevelTable[311] = 107;
		secondLevelTable[312] = 107;
		secondLevelTable[313] = 107;
		secondLevelTable[314] = 107;
		secondLevelTable[315] = 107;
		secondLevelTable[316] = 107;
		secondLevelTable[317] = 107;
		secondLevelTable[318] = 105;
		secondLevelTable[319] = 106;
		secondLevelTable[320] = 20;
		secondLevelTable[321] = 20;
		secondLevelTable[322] = 20;
		secondLevelTable[323] = 20;
		secondLevelTable[324] = 34;
		secondLevelTable[325] = 34;
		secondLevelTable[326] = 35;
		secondLevelTable[327] = 35;
		secondLevelTable[328] = 36;
		secondLevelTable[329] = 36;
		secondLevelTable[330] = 37;
		secondLevelTable[331] = 37;
		secondLevelTable[332] = 38;
		secondLevelTable[333] = 38;
		secondLevelTable[334] = 39;
		secondLevelTable[335] = 39;
		secondLevelTable[336] = 21;
		secondLevelTable[337] = 21;
		secondLevelTable[338] = 21;
		secondLevelTable[339] = 21;
		secondLevelTable[340] = 42;
		secondLevelTable[341] = 42;
		secondLevelTable[342] = 43;
		secondLevelTable[343] = 43;

		secondLevelTable[352] = 15;
		secondLevelTable[353] = 15;
		secondLevelTable[354] = 15;
		secondLevelTable[355] = 15;
		secondLevelTable[356] = 15;
		secondLevelTable[357] = 15;
		secondLevelTable[358] = 15;
		secondLevelTable[359] = 15;
		secondLevelTable[360] = 15;
		secondLevelTable[361] = 15;
		secondLevelTable[362] = 15;
		secondLevelTable[363] = 15;
		secondLevelTable[364] = 15;
		secondLevelTable[365] = 15;
		secondLevelTable[366] = 15;
		secondLevelTable[367] = 15;
		secondLevelTable[368] = 65;
		secondLevelTable[369] = 65;
		secondLevelTable[370] = 66;
		secondLevelTable[371] = 66;
		secondLevelTable[372] = 26;
		secondLevelTable[373] = 26;
		secondLevelTable[374] = 27;
		secondLevelTable[375] = 27;
		secondLevelTable[376] = 28;
		secondLevelTable[377] = 28;
		secondLevelTable[378] = 29;
		secondLevelTable[379] = 29;
		secondLevelTable[380] = 19;
		secondLevelTable[381] = 19;
		secondLevelTable[382] = 19;
		secondLevelTable[383] = 19;
		secondLevelTable[384] = 23;
		secondLevelTable[385] = 23;
		secondLevelTable[386] = 23;
		secondLevelTable[387] = 23;
		secondLevelTable[388] = 50;
		secondLevelTable[389] = 50;
		secondLevelTable[390] = 51;
		secondLevelTable[391] = 51;
		secondLevelTable[392] = 44;
		secondLevelTable[393] = 44;
		secondLevelTable[394] = 45;
		secondLevelTable[395] = 45;
		secondLevelTable[396] = 46;
		secondLevelTable[397] = 46;
		secondLevelTable[398] = 47;
		secondLevelTable[399] = 47;
		secondLevelTable[400] = 57;
		secondLevelTable[401] = 57;
		secondLevelTable[402] = 58;
		secondLevelTable[403] = 58;
		secondLevelTable[404] = 61;
		secondLevelTable[405] = 61;
		secondLevelTable[406] = 67;
		secondLevelTable[407] = 67;
		secondLevelTable[408] = 16;
		secondLevelTable[409] = 16;
		secondLevelTable[410] = 16;
		secondLevelTable[411] = 16;
		secondLevelTable[412] = 16;
		secondLevelTable[413] = 16;
		secondLevelTable[414] = 16;
		secondLevelTable[415] = 16;
		secondLevelTable[416] = 17;
		secondLevelTable[417] = 17;
		secondLevelTable[418] = 17;
		secondLevelTable[419] = 17;
		secondLevelTable[420] = 17;
		secondLevelTable[421] = 17;
		secondLevelTable[422] = 17;
		secondLevelTable[423] = 17;
		secondLevelTable[424] = 48;
		secondLevelTable[425] = 48;
		secondLevelTable[426] = 49;
		secondLevelTable[427] = 49;
		secondLevelTable[428] = 62;
		secondLevelTable[429] = 62;
		secondLevelTable[430] = 63;
		secondLevelTable[431] = 63;
		secondLevelTable[432] = 30;
		secondLevelTable[433] = 30;
		secondLevelTable[434] = 31;
		secondLevelTable[435] = 31;
		secondLevelTable[436] = 32;
		secondLevelTable[437] = 32;
		secondLevelTable[438] = 33;
		secondLevelTable[439] = 33;
		secondLevelTable[440] = 40;
		secondLevelTable[441] = 40;
		secondLevelTable[442] = 41;
		secondLevelTable[443] = 41;
		secondLevelTable[444] = 22;
		secondLevelTable[445] = 22;
		secondLevelTable[446] = 22;
		secondLevelTable[447] = 22;
		secondLevelTable[448] = 18;
		secondLevelTable[449] = 18;
		secondLevelTable[450] = 18;
		secondLevelTable[451] = 18;
		secondLevelTable[452] = 18;
		secondLevelTable[453] = 18;
		secondLevelTable[454] = 18;
		secondLevelTable[455] = 18;
		secondLevelTable[456] = 52;
		secondLevelTable[457] = 52;
		secondLevelTable[458] = 73;
		secondLevelTable[459] = 74;
		secondLevelTable[460] = 75;
		secondLevelTable[461] = 76;
		secondLevelTable[462] = 55;
		secondLevelTable[463] = 55;
		secondLevelTable[464] = 56;
		secondLevelTable[465] = 56;
		secondLevelTable[466] = 83;
		secondLevelTable[467] = 84;
		secondLevelTable[468] = 85;
		secondLevelTable[469] = 86;
		secondLevelTable[470] = 59;
		secondLevelTable[471] = 59;
		secondLevelTable[472] = 60;
		secondLevelTable[473] = 60;
		secondLevelTable[474] = 87;
		secondLevelTable[475] = 88;
		secondLevelTable[476] = 24;
		secondLevelTable[477] = 24;
		secondLevelTable[478] = 24;
		secondLevelTable[479] = 24;
		secondLevelTable[480] = 25;
		secondLevelTable[481] = 25;
		secondLevelTable[482] = 25;
		secondLevelTable[483] = 25;
		secondLevelTable[484] = 89;
		secondLevelTable[485] = 90;
		secondLevelTable[486] = 68;
		secondLevelTable[487] = 68;
		secondLevelTable[488] = 69;
		secondLevelTable[489] = 69;
		secondLevelTable[490] = 70;
		secondLevelTable[491] = 70;
		secondLevelTable[492] = 71;
		secondLevelTable[493] = 72;
		secondLevelTable[494] = 53;
		secondLevelTable[495] = 53;
		secondLevelTable[496] = 54;
		secondLevelTable[497] = 54;
		secondLevelTable[498] = 77;
		secondLevelTable[499] = 78;
		secondLevelTable[500] = 79;
		secondLevelTable[501] = 80;
		secondLevelTable[502] = 81;
		secondLevelTable[503] = 82;
		secondLevelTable[504] = 64;
		secondLevelTable[505] = 64;
		secondLevelTable[506] = 64;
		secondLevelTable[507] = 64;
		secondLevelTable[508] = 64;
		secondLevelTable[509] = 64;
		secondLevelTable[510] = 64;
		secondLevelTable[511] = 64;
		secondLevelTable[512] = 91;
		secondLevelTable[513] = 91;
		secondLevelTable[514] = 91;
		secondLevelTable[515] = 91;
		secondLevelTable[516] = 94;
		secondLevelTable[517] = 94;
		secondLevelTable[518] = 95;
		secondLevelTable[519] = 95;
		secondLevelTable[520] = 96;
		secondLevelTable[521] = 96;
		secondLevelTable[522] = 97;
		secondLevelTable[523] = 97;
		secondLevelTable[524] = 98;
		secondLevelTable[525] = 98;
		secondLevelTable[526] = 99;
		secondLevelTable[527] = 99;
		secondLevelTable[528] = 92;
		secondLevelTable[529] = 92;
		secondLevelTable[530] = 92;
		secondLevelTable[531] = 92;
		secondLevelTable[532] = 93;
		secondLevelTable[533] = 93;
		secondLevelTable[534] = 93;
		secondLevelTable[535] = 93;
		secondLevelTable[536] = 100;
		secondLevelTable[537] = 100;
		secondLevelTable[538] = 101;
		secondLevelTable[539] = 101;
		secondLevelTable[540] = 102;
		secondLevelTable[541] = 102;
		secondLevelTable[542] = 103;
		secondLevelTable[543] = 103;
		secondLevelTable[544] = 104;
		secondLevelTable[545] = 104;
		secondLevelTable[546] = 104;
		secondLevelTable[547] = 104;
		secondLevelTable[548] = 107;
		secondLevelTable[549] = 107;
		secondLevelTable[550] = 107;
		secondLevelTable[551] = 107;
		secondLevelTable[552] = 107;
		secondLevelTable[553] = 107;
		secondLevelTable[554] = 107;
		secondLevelTable[555] = 107;
		secondLevelTable[556] = 107;
		secondLevelTable[557] = 107;
		secondLevelTable[558] = 107;
		secondLevelTable[559] = 107;
		secondLevelTable[560] = 107;
		secondLevelTable[561] = 107;
		secondLevelTable[562] = 107;
		secondLevelTable[563] = 107;
		secondLevelTable[564] = 107;
		secondLevelTable[565] = 107;
		secondLevelTable[566] = 107;
		secondLevelTable[567] = 107;
		secondLevelTable[568] = 107;
		secondLevelTable[569] = 107;
		secondLevelTable[570] = 107;
		secondLevelTable[571] = 107;
		secondLevelTable[572] = 107;
		secondLevelTable[573] = 107;
		secondLevelTable[574] = 105;
		secondLevelTable[575] = 106;
		secondLevelTable[576] = 8;
		secondLevelTable[577] = 8;
		secondLevelTable[578] = 8;
		secondLevelTable[579] = 8;
		secondLevelTable[580] = 8;
		secondLevelTable[581] = 8;
		secondLevelTable[582] = 8;
		secondLevelTable[583] = 8;
		secondLevelTable[584] = 8;
		secondLevelTable[585] = 8;
		secondLevelTable[586] = 8;
		secondLevelTable[587] = 8;
		secondLevelTable[588] = 8;
		secondLevelTable[589] = 8;
		secondLevelTable[590] = 8;
		secondLevelTable[591] = 8;
		secondLevelTable[592] = 9;
		secondLevelTable[593] = 9;
		secondLevelTable[594] = 9;
		secondLevelTable[595] = 9;
		secondLevelTable[596] = 9;
		secondLevelTable[597] = 9;
		secondLevelTable[598] = 9;
		secondLevelTable[599] = 9;
		secondLevelTable[600] = 10;
		secondLevelTable[601] = 10;
		secondLevelTable[602] = 10;
		secondLevelTable[603] = 10;
		secondLevelTable[604] = 11;
		secondLevelTable[605] = 11;
		secondLevelTable[606] = 103;
		secondLevelTable[607] = 103;
		secondLevelTable[608] = 107;
		secondLevelTable[609] = 107;
		secondLevelTable[610] = 107;
		secondLevelTable[611] = 107;
		secondLevelTable[612] = 107;
		secondLevelTable[613] = 107;
		secondLevelTable[614] = 107;
		secondLevelTable[615] = 107;
		secondLevelTable[616] = 107;
		secondLevelTable[617] = 107;
		secondLevelTable[618] = 107;
		secondLevelTable[619] = 107;
		secondLevelTable[620] = 107;
		secondLevelTable[621] = 107;
		secondLevelTable[622] = 107;
		secondLevelTable[623] = 107;
		secondLevelTable[624] = 107;
		secondLevelTable[625] = 107;
		secondLevelTable[626] = 107;
		secondLevelTable[627] = 107;
		secondLevelTable[628] = 107;
		secondLevelTable[629] = 107;
		secondLevelTable[630] = 107;
		secondLevelTable[631] = 107;
		secondLevelTable[632] = 105;
		secondLevelTable[633] = 105;
		secondLevelTable[634] = 105;
		secondLevelTable[635] = 105;
		secondLevelTable[636] = 106;
		secondLevelTable[637] = 106;
		secondLevelTable[638] = 106;
		secondLevelTable[639] = 106;
		secondLevelTable[640] = 104;
		secondLevelTable[641] = 104;
		secondLevelTable[642] = 104;
		secondLevelTable[643] = 104;
		secondLevelTable[644] = 107;
		secondLevelTable[645] = 107;
		secondLevelTable[646] = 107;
		secondLevelTable[647] = 107;
		secondLevelTable[648] = 107;
		secondLevelTable[649] = 107;
		secondLevelTable[650] = 107;
		secondLevelTable[651] = 107;
		secondLevelTable[652] = 107;
		secondLevelTable[653] = 107;
		secondLevelTable[654] = 107;
		secondLevelTable[655] = 107;
		secondLevelTable[656] = 107;
		secondLevelTable[657] = 107;
		secondLevelTable[658] = 107;
		secondLevelTable[659] = 107;
		secondLevelTable[660] = 107;
		secondLevelTable[661] = 107;
		secondLevelTable[662] = 107;
		secondLevelTable[663] = 107;
		secondLevelTable[664] = 107;
		secondLevelTable[665] = 107;
		secondLevelTable[666] = 107;
		secondLevelTable[667] = 107;
		secondLevelTable[668] = 107;
		secondLevelTable[669] = 107;
		secondLevelTable[670] = 107;
		secondLevelTable[671] = 107;

		// Each entry is (lengthOffset, firstOffset, secondOffset). Entries 4 and 5 are identical,
		// so both colors in 2-D mode use one table set; entries 2 and 3 share a first-level block
		// but differ in second-level and length offsets.
		tableEntries = new TableEntry[] { new TableEntry(0, 0, 0), new TableEntry(108, 256, 10),
				new TableEntry(216, 512, 20), new TableEntry(228, 512, 18), new TableEntry(145, 768, 19),
				new TableEntry(145, 768, 19), };

	}

	public CcittFaxDecoder(InputStream str) {
		this(str, null);
	}

	/**
	 * readParameters reads parameters and outputBuffer, so it has to follow super; it also builds
	 * the blank reference row, so decode() can be called at once.
	 */
	public CcittFaxDecoder(InputStream str, int inBufSize, int ifl, DecodeParams params) {
		super(str, inBufSize, ifl, 0, params);
		readParameters();
	}

	/**
	 * Uses an input buffer size of 2048 and 0 for the flag argument.
	 */
	public CcittFaxDecoder(InputStream str, DecodeParams params) {
		this(str, 2048, 0, params);
	}

	/**
	 * Exchanges the arrays instead of copying them: at row start the finished row becomes the
	 * reference, and for a damaged row a second swap brings the previous row back as output.
	 */
	private void swapLineBuffers() {
		byte temp[] = currentRuns;
		currentRuns = referenceRuns;
		referenceRuns = temp;
	}

	/**
	 * Pads the row being built with runs up to columns, then writes two zero slots so that a
	 * reader stepping one pair past the last run reads zeros.
	 */
	private void finishRow() {
		// fill the rest of the row up to the row width
		codingPosition = columns;
		// Recording a change at columns writes the run that was pending before it.
		emitRun();
		while (lastChange < columns) {
			// A change pending exactly at columns is written only when a later change is recorded,
			// so the position is nudged one past it; the next emitRun then writes the final run
			// and lastChange reaches columns.
			if (codingPosition == nextChange)
				codingPosition++;
			emitRun();
		}
		// The trailing 0,0 pair sits at runIndex, right after the last run written.
		currentRuns[runIndex++] = 0;
		currentRuns[runIndex++] = 0;
	}

	/**
	 * Leaves runIndex alone, because the row's first emitRun sets it; slots 0 and 1 are zeroed so
	 * the row starts with empty runs in case its first change is at column 0.
	 */
	private void resetRowState() {
		currentRuns[0] = 0;
		currentRuns[1] = 0;

		lastChange = 0;
		nextChange = 0;
		codingPosition = 0;

	}

	/**
	 * Checks codingPosition against the row width after a code and returns false when the row must
	 * end. The argument says whether a run has just been completed; only then is the change at
	 * codingPosition emitted, which also flips the color.
	 */
	private boolean handleRowEnd(boolean decodedRtc) {

		boolean result = true;
		if (columns <= codingPosition) {
			// A run past the row width marks the row bad, but the position is clamped so any run
			// emitted below stops at the row width.
			if (columns < codingPosition) {
				setState(STATE_BAD_RUN);
				codingPosition = columns;// limit run to the row width
				result = false;
			} else if (decodedRtc && !doEol && pendingModeCount < 1) {
				state = STATE_OK_RTC;
				result = false;
			}
		}
		// The change is emitted even when result is false, so the finished run is recorded before
		// the row loop exits.
		if (decodedRtc)
			emitRun();

		return result;
	}

	/**
	 * Builds a blank row in currentRuns. For 1728 columns, slots 0 and 1 hold 0, then come
	 * thirteen 127,0 pairs and a run of 77, then 0,0. As bits this row is all 1 bits when blackIs1
	 * is unset and all 0 bits when it is set.
	 */
	private void startRow() {

		resetRowState();
		codingMode = 0;
		finishRow();

	}

	private void setState(int newState) {

		state = newState;

	}

	/**
	 * Fills bitBuffer a byte at a time until at least n bits are unread. Returns false, with
	 * STATE_ERROR set and endOfData true, only after the zero padding allowed past the end of the
	 * input is used up.
	 */
	private boolean ensureBits(int n) {

		int nextByte;
		while (bitCount < n) {
			if (bufferLength <= bufferPos) {
				// input buffer is used up, so refill it
				if (!fillBuffer()) {
					// A failed fillBuffer counts as end of input; the -1 falls through to the
					// padding branch below.
					nextByte = 0xffffffff;
				} else {
					nextByte = ((int) inputBuffer[bufferPos++]) & 0xff;
				}
			} else {
				nextByte = ((int) inputBuffer[bufferPos++]) & 0xff;
			}
			// past the end of the input, pad with zero bits
			if (nextByte < 0) {
				// Up to four zero bytes are supplied past the end so codes near the end can still
				// be matched: padBits goes 8, 16, 24, 32, and the fifth byte makes it 40, which
				// fails.
				nextByte = 0;
				padBits += 8;
				if (padBits > 32) {
					endOfData = true;
					state = STATE_ERROR;
					return false;
				}
			}
			// The new byte enters at the low end and older bits move up; bits pushed past 32 are
			// lost, so n + 7 must stay within 32 for unread bits to survive, and callers here ask
			// for at most 13.
			bitBuffer = (bitBuffer << 8) + nextByte;
			bitCount += 8;
		}
		return true;
	}

	/**
	 * Records a color change at codingPosition. A pending change before it is written first as a
	 * run from lastChange, and the new position becomes pending. A change at or before the pending
	 * one cancels it instead, since the run between them would be empty. At a row's first change,
	 * with both columns still 0, runIndex is set to 2 or 1 by the color bit, so slot parity
	 * follows the color and the zeroed leading slots stand for empty runs.
	 */
	private void emitRun() {
		if (nextChange < codingPosition) {
			if (lastChange < nextChange) {

				// Runs of 128 or more are split into 127,0 pairs. For lastChange 0 and nextChange
				// 300 this writes 127,0,127,0 and then 46, since 254 + 128 exceeds 300.
				while (lastChange + 128 <= nextChange) {
					currentRuns[runIndex] = 127;
					currentRuns[runIndex + 1] = 0;

					lastChange += 127;
					runIndex += 2;
				}
				currentRuns[runIndex++] = (byte) (nextChange - lastChange);
				lastChange = nextChange;
			} else if (lastChange == 0)
				runIndex = 2 - (codingMode & 1);
			// The run is written, so the new change becomes pending.
			nextChange = codingPosition;
		} else
			nextChange = lastChange;
		// Every call flips the color, whether a run was written or a pending change was cancelled.
		codingMode ^= 1;
	}

	/**
	 * Moves the reference one change along referenceRuns: forward when the flag is set or the
	 * reference is at column 0, otherwise back. Zero-length runs are stepped over, so a 127,0
	 * continuation counts as one run. At or past columns a forward step only moves the index by
	 * one, to the side with a non-zero run, without moving the position.
	 */
	private void advanceReference(boolean findChangeColor) {
		if ((findChangeColor) || (referencePosition <= 0)) {
			if (referencePosition < columns) {
				referencePosition += referenceRuns[referenceIndex++];
				// A zero slot here means the run just added continues, so its next slot is added
				// and the index skips the pair.
				while (referenceRuns[referenceIndex] == 0 && referencePosition < columns) {
					referencePosition += referenceRuns[referenceIndex + 1];
					referenceIndex += 2;
				}
			} else
				referenceIndex += referenceRuns[referenceIndex - 1] != 0 ? 1 : -1;
		} else {
			// move back to the previous change
			referencePosition -= referenceRuns[--referenceIndex];
			// Going back, the runs are undone one by one, and a zero slot before the index means
			// the previous run was also a continuation, so the step continues further back.
			while (referenceRuns[referenceIndex - 1] == 0 && referencePosition > 0) {
				referenceIndex -= 2;
				referencePosition -= referenceRuns[referenceIndex];
			}
		}
	}

	/**
	 * Advances the reference once when referenceIndex and codingMode have the same low bit; a
	 * forward step always flips the index's low bit, so afterwards they differ.
	 */
	private void syncReference() {
		if (((referenceIndex ^ codingMode) & 1) == 0)
			advanceReference(true);
	}

	/**
	 * Switches between the code tables and modes 2 and 3 for an uncompressed-mode code; mode is
	 * the color the code asks for. It first emits a change when that color differs from the
	 * current one, which may end the row. For example, from codingMode 4 with mode 1, the emitted
	 * change flips the mode to 5, and the switch then gives 2 + 1 = 3.
	 */
	private boolean handleUncompressedMode(int mode) {
		if (!uncompressedMode || pendingModeCount > 0) {
			setState(STATE_ACCEPT);
			return false;
		}
		if (!handleRowEnd((codingMode & 1) != mode))
			return false;
		// From mode 2 or 3 (codingMode >>> 1 is 1) it returns to 4 or 0 by g4Mode; from any other
		// mode it goes to 2. The requested color is added to either result.
		codingMode = (codingMode >>> 1 == 1 ? (g4Mode ? 4 : 0) : 2) + mode;
		if (codingMode >= 4)
			syncReference();
		return true;
	}

	/**
	 * Drops the run arrays before closing the base stream; decode() reads them, so it cannot run
	 * after this.
	 */
	public void close() throws IOException {
		currentRuns = null;
		referenceRuns = null;
		super.close();
	}

	/**
	 * Decodes one row per call. Leading zeros and EOLs are scanned first, then codes are matched
	 * until a break rowLoop or the end of input. The final state then decides between no output,
	 * end of data, a decoded row or a patched row, or a stored exception, and any row is expanded
	 * into bits in outputBuffer.
	 */
	public void decode() {
		state = STATE_START;
		int eolCount = 0; // End of Line counter
		int zeros = 0; // zero counter

		// For K of 0 or more each row starts 1-D unless a tag bit read below makes it 2-D.
		g4Mode = encodingK < 0;
		state = 0;
		int errorCount = 0;
		// A positive repeatedRows means the previous row was damaged, so input is discarded until
		// the next EOL.
		boolean inFillerSequence = repeatedRows > 0;

		// Repeats only through the continue statements of the EOL scan; the break after the row
		// loop always ends it after one row.
		while (true) {
			// When no bit can be read, ensureBits has set STATE_ERROR and the scan is skipped.
			if ((bitCount >= 1) || ensureBits(1)) {
				// all buffered bits are zero
				if ((bitBuffer & -1 >>> 32 - bitCount) == 0) {
					zeros += bitCount;
					bitCount = 0;
					continue;
				}
				// Counts leading zeros of the unread bits; the check above guarantees a 1 bit that
				// stops the loop.
				while ((bitBuffer >>> (bitCount - 1) & 0x1) == 0) {
					zeros++;
					bitCount--;
				}

				// at least 11 zeros followed by a one: EOL
				if (zeros >= 11) {
					inFillerSequence = false;
					// Consumes the 1 bit that ends the EOL.
					bitCount--;
					// With K positive the tag bit after an EOL is read here; a 0 selects 2-D
					// coding for the row.
					if (encodingK > 0) {
						if (bitCount < 1 && !ensureBits(1))
							break;
						if ((bitBuffer >>> (bitCount - 1) & 1) == 0)
							g4Mode = true;
						bitCount--;
					}
					// From the second consecutive EOL on, an overlong zero run or a 2-D tag counts
					// as an error; with K negative two EOLs end the data, otherwise six do.
					if (++eolCount >= 2) {
						if (zeros > 11 || (encodingK > 0 && g4Mode))
							errorCount++;
						if (encodingK < 0 || eolCount >= 6) {
							state = STATE_END_OF_LINE;
							break;
						}
					}
					// The EOL's zeros are used up, so counting restarts for the next code.
					zeros = 0;
					continue;
				}
				// Inside a filler sequence, each 1 bit that is not part of an EOL is dropped with
				// its preceding zeros.
				if (inFillerSequence) {
					zeros = 0;
					bitCount--;
					continue;
				}
				// No EOL here, so zeros is at most 10; those bits are still in bitBuffer, and
				// adding them back hands them to the row decoder.
				bitCount += zeros;
			}

			if (doEol) {
				// With DamagedRowsBeforeError positive and no EOL errors, three EOLs in a row end
				// the data.
				if (encodingK >= 0 && damagedRowsBeforeError > 0 && eolCount >= 3 && errorCount == 0) {
					state = STATE_END_OF_LINE;
					break;
				}
				// Each row must be preceded by exactly one EOL; none, or two to five, rejects the
				// row.
				if (eolCount != 1) {
					setState(STATE_ACCEPT);
					break;
				}
			}
			// With no EOL before the row, the K-positive tag bit is still read before the row
			// data.
			if ((eolCount == 0) && (encodingK > 0)) {
				if (bitCount < 1 && !ensureBits(1))
					break;
				if ((bitBuffer >>> (bitCount - 1) & 1) == 0)
					g4Mode = true;
				bitCount--;
			}
			// The last row output becomes the reference for 2-D codes, and its old reference array
			// is reused for this row.
			swapLineBuffers();

			resetRowState();
			// The reference scan starts before the first reference run, at column 0.
			referenceIndex = 1;
			referencePosition = 0;
			// Reset our counters
			codingMode = g4Mode ? 4 : 0;
			// The row starts with color bit 0, in the 1-D or 2-D table set chosen by g4Mode, and
			// with no horizontal runs owed.
			pendingModeCount = 0;

			int row = 0;
			// Each pass needs 8 bits for the first-level lookup; the loop ends only through a
			// break rowLoop or an ensureBits failure, which leaves STATE_ERROR.
			rowLoop:
			while ((bitCount >= 8) || ensureBits(8)) {

				// Peeks at the next 8 bits without consuming them; the code length from codeTable
				// decides how many bits are used.
				int tableIndex = bitBuffer >>> bitCount - 8 & 0xff;
				// With codingMode 1 and next bits 0x05, the index is 256 + 5 = 261.
				tableIndex = tableEntries[codingMode].firstOffset + tableIndex;
				byte rowData = firstLevelTable[tableIndex];
				// Labelled block so each case can finish one code with break codeBlock and move on
				// to the next.
				codeBlock: {
					// A run length that ends strictly inside the row takes the short path; one
					// that reaches or passes columns goes to the general path, where handleRowEnd
					// checks it.
					if (rowData < 64 && codingPosition + rowData < columns) {
						// run length found in the first level table
						bitCount = bitCount - (DecodeTables.codeTable[tableEntries[codingMode].lengthOffset + rowData] & 0xf);
						// The low four bits of the codeTable entry, subtracted above, are the
						// number of bits the code used.
						codingPosition += rowData;
						// A terminating run in horizontal mode; after the second one, bit 2
						// returns to the 2-D tables.
						if (pendingModeCount > 0 && --pendingModeCount == 0) {
							codingMode ^= 4;
						}
						int runLength;
						// Inline form of emitRun for the common case: a pending change before this
						// position, with a run of 1 to 126, is written directly. Everything else,
						// including a row's first change and runs of 127 or more, goes through
						// emitRun for splitting and cancelling.
						if ((nextChange < codingPosition) && ((runLength = nextChange - lastChange) > 0) && (runLength < 127)) {
							currentRuns[runIndex++] = (byte) runLength;
							codingMode ^= 1;
							lastChange = nextChange;
							nextChange = codingPosition;
						} else {
							emitRun();
						}
					} else {
						// Values of 108 and up need 5 more bits for a second-level lookup; running
						// out of input ends the row.
						if (rowData >= 108) {
							if (bitCount < 13 && !ensureBits(13))
								break rowLoop;
							// The 5 bits after the first 8 pick the entry within the 32-entry
							// block.
							tableIndex = bitBuffer >>> (bitCount - 13) & 0x1f;
							// + binds tighter than <<, so this is (secondOffset + rowData - 108) *
							// 32 + bits. With codingMode 1 (secondOffset 10), rowData 110 and bits
							// 3, the index is (10 + 2) * 32 + 3 = 387.
							tableIndex = (tableEntries[codingMode].secondOffset + (rowData - 108) << 5) + tableIndex;
							rowData = secondLevelTable[tableIndex];
						}
						// The length is looked up with the final value, so a second-level code
						// consumes its full length here.
						bitCount = bitCount - (DecodeTables.codeTable[tableEntries[codingMode].lengthOffset + rowData] & 0xf);
						// 2-D codes: the reference is first moved to a suitable change past
						// codingPosition.
						if (codingMode >= 4) {
							// find the next change on the reference line
							while (referencePosition < codingPosition || referencePosition < columns
									&& (referenceRuns[referenceIndex] == 0 || (referencePosition != 0
											? referencePosition == codingPosition || referenceRuns[referenceIndex - 1] == 0
											: (codingMode & 1) != 0))) {
								// Steps two runs at a time so the reference keeps its color
								// parity. It continues while the reference is behind
								// codingPosition, sits on it away from column 0, lies on a
								// zero-length run, or is at column 0 while the color bit is 1.
								referencePosition += referenceRuns[referenceIndex] + referenceRuns[referenceIndex + 1];
								referenceIndex += 2;
							}

							// The new change is offset rowData - 98 from the reference change: 96
							// gives -2, 98 gives 0, 100 gives +2.
							if (rowData <= 101) {
								// vertical mode
								codingPosition = referencePosition + (rowData - 98);
								// A change left of the pending one would give a negative run, so
								// the row is rejected.
								if (codingPosition < nextChange) {
									setState(STATE_ACCEPT);
									break rowLoop;
								}
								// A vertical code always completes a run, so handleRowEnd is told
								// to emit it.
								if (!handleRowEnd(true))
									break rowLoop;
								// 97 and above step the reference forward; 96 and below step it
								// back one change when it is past column 0.
								advanceReference(rowData > 96);
								break codeBlock;
							}
							// Pass: the position moves to the reference change after the current
							// one, the reference moves one change further, and no run is emitted,
							// so the color stays the same.
							if (rowData == 102) {
								// Pass
								advanceReference(true);
								codingPosition = referencePosition;
								advanceReference(true);

								if (!handleRowEnd(false))
									break rowLoop;
								break codeBlock;
							}
							// Clearing bit 2 switches to the 1-D tables for the current color;
							// pendingModeCount brings it back after two terminating codes.
							if (rowData == 103) {
								// Horizontal: the next two runs are read from the 1-D tables
								codingMode ^= 4;
								pendingModeCount = 2;
								break codeBlock;
							}
						} else if (rowData < 104) {
							// 1-D codes: values below 64 end a run, and values from 64 to 103 add
							// length without ending it.
							boolean terminating = rowData < 64;
							if (terminating) {
								codingPosition = codingPosition + rowData;
								if (pendingModeCount > 0 && --pendingModeCount == 0) {
									codingMode ^= 4;
								}
							} else if (codingMode <= 1)
								codingPosition = codingPosition + 64 * (rowData - 63);
							else if (codingMode == 2)
								codingPosition = codingPosition + 5;
							else
								codingPosition = codingPosition + 11;
							// Make-up codes pass false, so no change is emitted and the following
							// terminating code continues the same run. In mode 0, value 65 adds 64
							// * 2 = 128 columns; modes 2 and 3 add 5 and 11.
							if (!handleRowEnd(terminating)) {
								break rowLoop;
							}
							break codeBlock;
						}
						// Only 104 to 106 are handled here; any other value is an unknown code.
						switch (rowData) {
						case 104:
							// EOL
							bitCount = bitCount + 11;
							// The 11 bits put back are still in bitBuffer, so the next decode()
							// call rescans them as an EOL's zeros. An EOL exactly at the row width
							// is a clean end; anywhere else it rejects the row.
							if (codingPosition != columns)
								setState(STATE_ACCEPT);
							else
								state = STATE_RETURNING_RTC;
							// The return value is not needed, since the row ends here either way;
							// the call emits the run in progress.
							handleRowEnd(true);
							break rowLoop;

						// This break and the one for 106 leave only the switch, so decoding goes
						// on with the next code in the new mode.
						case 105:
							// uncompressed, mode 0
							if (!handleUncompressedMode(0))
								break rowLoop;
							break;
						case 106:
							// uncompressed, mode 1
							if (!handleUncompressedMode(1))
								break rowLoop;
							break;
						default:
							setState(STATE_BAD_CODE);
							break rowLoop;
						}
					}
				}
				row++;
			}
			// One row per call: the outer loop always ends here once the row loop finishes.
			break;
		}
		// bitCount & -8 drops the unread bits of the partly consumed byte; 13 becomes 8.
		if (state >= STATE_OK_RTC && byteAlign) {
			bitCount &= -8;
		}
		switch (state) {
		// Out of input: no row is produced and outputEnd is left as it was.
		case STATE_ERROR:
			break;
		// Enough EOLs: the stream is over and no row is produced.
		case STATE_END_OF_LINE:
			endOfData = true;
			break;
		default:
			// The rows limit ends the stream only when doRtc is false; rows 0 never matches,
			// because the count is at least 1 here.
			if (++decodedRows == rows && !doRtc) {
				endOfData = true;
			}
			// A row that ended at the width counts as good, except for a 2-D row right after a
			// damaged one, which is still handled as damaged. finishRow then pads any short row
			// and adds the 0,0 pair.
			if (state >= STATE_RETURNING_RTC && (!g4Mode || repeatedRows == 0)) {
				repeatedRows = 0;
				finishRow();
			} else {
				// Damage is tolerated only while fewer than damagedRowsBeforeError rows have been
				// damaged and K is not negative; damagedRowCount goes up whether or not the check
				// passes.
				if (damagedRowsBeforeError > damagedRowCount++ && (encodingK >= 0)) {
					// The first damaged row of a sequence repeats the previous row; later ones in
					// the same sequence become blank.
					if (repeatedRows++ < 1) {
						// duplicate the previous line
						swapLineBuffers();
					} else {
						// replace the row with an empty one
						startRow();
					}
				} else {
					// The failure is stored, not thrown, and no row is written.
					pendingException = new IOException("CCITTFaxDecode: Too many damaged rows");
					return;
				}
			}
			// convert the current runs to bits in the output buffer
			int bufIndex = outputPos << 3;
			// bufIndex is a bit index into outputBuffer, starting at outputPos bytes, and the row
			// covers columns bits from there.
			int bufLen = bufIndex + columns;
			// Each pass writes one run as 1 bits and the next as 0 bits; starting at slot 1
			// instead of 0 swaps which runs become 1 bits.
			runIndex = blackIs1 ? 1 : 0;
			while (bufIndex < bufLen) {
				int run = currentRuns[runIndex];
				int lowBits = bufIndex & 7;
				// For a partial leading byte, its remaining low bits are set, bufIndex moves to
				// the byte boundary, and those bits come off the run, which may go negative.
				if (lowBits != 0) {
					outputBuffer[bufIndex >>> 3] |= 0xff >>> lowBits;
					bufIndex += 8 - lowBits;
					run -= 8 - lowBits;
				}
				// Whole bytes are filled, rounding up, so bufIndex can overshoot; run ends at zero
				// or below and the add below moves bufIndex back. The extra 1 bits are cleared by
				// the next 0-run's partial-byte step. From bufIndex 3, a run of 10 sets the low 5
				// bits of byte 0, fills byte 1 and ends at 13; the 0-run then clears bits 13 to
				// 15.
				if (run > 0) {
					int i = bufIndex >>> 3;
					int byteCount = run + 7 >>> 3;
					bufIndex += byteCount << 3;
					run -= byteCount << 3;
					for (; byteCount > 0; --byteCount)
						outputBuffer[i++] = -1;
				}
				bufIndex += run;
				run = currentRuns[runIndex + 1];
				lowBits = bufIndex & 7;
				// Mirrors the 1-run step, clearing the rest of the current byte; bits cleared past
				// the run are set again by the next 1-run.
				if (lowBits != 0) {
					outputBuffer[bufIndex >>> 3] &= ~(0xff >>> lowBits);
					bufIndex += 8 - lowBits;
					run -= 8 - lowBits;
				}
				if (run > 0) {
					int i = bufIndex >>> 3;
					int byteCount = run + 7 >>> 3;
					bufIndex += byteCount << 3;
					run -= byteCount << 3;
					for (; byteCount > 0; --byteCount) {
						outputBuffer[i++] = 0;
					}
				}
				bufIndex += run;
				// The loop stops on bit count, not on slots, so the runs have to add up to at
				// least columns; the 0,0 from finishRow covers a read one pair past the last run.
				runIndex += 2;
			}
			// clear the unused bits of the last byte
			int lowBits = bufIndex & 7;
			// Bits after the last column in the final byte are zeroed, and bufIndex is rounded up
			// to a whole byte.
			if (lowBits != 0) {
				outputBuffer[bufIndex >>> 3] &= ~(0xff >>> lowBits);
				bufIndex += 8 - lowBits;
			}
			// outputEnd is the row's end in bytes, counted from the start of outputBuffer, and
			// outputPos is set back to 0.
			outputEnd = bufIndex >>> 3;
			outputPos = 0;
			break;
		}
	}

	/**
	 * Reads each filter parameter from the parameters map and keeps its default when the key is
	 * absent; a value of another wrapper type makes its cast throw ClassCastException. Rows falls
	 * back to Height, and columns ends as the larger of Cols (1728 when Cols is below 1) and
	 * Width. It sizes outputBuffer and both run arrays and builds the blank first reference row,
	 * so it must run before decode().
	 */
	private void readParameters() {
		int width = 0;
		if (parameters.containsKey("Width"))
			width = ((Integer) parameters.get("Width")).intValue();
		columns = 0;
		if (parameters.containsKey("Cols"))
			columns = ((Integer) parameters.get("Cols")).intValue();
		rows = 0;
		if (parameters.containsKey("Rows"))
			rows = ((Integer) parameters.get("Rows")).intValue();
		else if (parameters.containsKey("Height"))
			rows = ((Integer) parameters.get("Height")).intValue();
		encodingK = 0;
		if (parameters.containsKey("K"))
			encodingK = ((Integer) parameters.get("K")).intValue();
		damagedRowsBeforeError = 0;
		if (parameters.containsKey("DamagedRowsBeforeError"))
			damagedRowsBeforeError = ((Integer) parameters.get("DamagedRowsBeforeError")).intValue();
		byteAlign = false;
		if (parameters.containsKey("ByteAlign"))
			byteAlign = ((Boolean) parameters.get("ByteAlign")).booleanValue();
		doRtc = true;
		if (parameters.containsKey("DoRTC"))
			doRtc = ((Boolean) parameters.get("DoRTC")).booleanValue();
		doEol = false;
		if (parameters.containsKey("DoEOL"))
			doEol = ((Boolean) parameters.get("DoEOL")).booleanValue();
		blackIs1 = false;
		if (parameters.containsKey("BlackIs1"))
			blackIs1 = ((Boolean) parameters.get("BlackIs1")).booleanValue();
		uncompressedMode = false;
		if (parameters.containsKey("UncompressedMode"))
			uncompressedMode = ((Boolean) parameters.get("UncompressedMode")).booleanValue();
		// Cols 0 with Width 2000 gives 1728, then 2000.
		if (columns < 1)
			columns = 1728;
		if (columns < width)
			columns = width;
		// Bytes in one packed row: 1728 columns need 216 and 1730 need 217.
		int nbytes = (columns + 7) / 8;
		// buffer for a single row
		if (outputBuffer.length < nbytes)
			outputBuffer = new byte[nbytes + 1];
		// The two arrays are swapped every row, so they are given the same length.
		currentRuns = new byte[columns + 5];
		referenceRuns = new byte[columns + 5];
		// The blank row left in currentRuns becomes the reference for the first row once decode()
		// swaps the arrays.
		startRow();
	}

}
