/*
 * Produces numeric identifiers to tag logged exceptions: getExceptionId draws each one from a
 * single Random shared by the whole class. The class also keeps a 256-entry int lookup table,
 * filled once by the static initializer when the class loads, and a private routine,
 * calculateCRC16, that folds a string's bytes through that table into a 16-bit value. All state is
 * static, and the initializer runs before any static method can be called, so callers need no
 * setup and no call order.
 */
package com.dradenor.suite.kernel.exception.logging.impl;

import java.util.Random;

/**
 * Has only static members, so its methods are reached without an instance.
 */
public class ExceptionIdGenerator {
	
	private static final String EMPTY_STR = "";
	/**
	 * Radix used by calculateCRC16 when it parses its hex string back into an int.
	 */
	private static final int HEX_RADIX = 16;
	
	/**
	 * One generator for the whole class, created once at class load; every getExceptionId call
	 * advances this same sequence.
	 */
	private static Random rand = new Random();
	
	/**
	 * Lookup table indexed by a value masked to 0..255; index 0 is never assigned below and keeps
	 * Java's default of 0.
	 */
	private static int[] table = new int[256];

	static {
	  // Fills indices 1 to 255 in ascending order; the values are read only by calculateCRC16.
	  table[1] = 49345;
	  table[2] = 49537;
	  table[3] = 320;
	  table[4] = 49921;
	  table[5] = 960;
	  table[6] = 640;
	  table[7] = 49729;
	  table[8] = 50689;
	  table[9] = 1728;
	  table[10] = 1920;
	  table[11] = 51009;
	  table[12] = 1280;
	  table[13] = 50625;
	  table[14] = 50305;
	  table[15] = 1088;
	  table[16] = 52225;
	  table[17] = 3264;
	  table[18] = 3456;
	  table[19] = 52545;
	  table[20] = 3840;
	  table[21] = 53185;
	  table[22] = 52865;
	  table[23] = 3648;
	  table[24] = 2560;
	  table[25] = 51905;
	  table[26] = 52097;
	  table[27] = 2880;
	  table[28] = 51457;
	  table[29] = 2496;
	  table[30] = 2176;
	  table[31] = 51265;
	  table[32] = 55297;
	  table[33] = 6336;
	  table[34] = 6528;
	  table[35] = 55617;
	  table[36] = 6912;
	  table[37] = 56257;
	  table[38] = 55937;
	  table[39] = 6720;
	  table[40] = 7680;
	  table[41] = 57025;
	  table[42] = 57217;
	  table[43] = 8000;
	  table[44] = 56577;
	  table[45] = 7616;
	  table[46] = 7296;
	  table[47] = 56385;
	  table[48] = 5120;
	  table[49] = 54465;
	  table[50] = 54657;
	  table[51] = 5440;
	  table[52] = 55041;
	  table[53] = 6080;
	  table[54] = 5760;
	  table[55] = 54849;
	  table[56] = 53761;
	  table[57] = 4800;
	  table[58] = 4992;
	  table[59] = 54081;
	  table[60] = 4352;
	  table[61] = 53697;
	  table[62] = 53377;
	  table[63] = 4160;
	  table[64] = 61441;
	  table[65] = 12480;
	  table[66] = 12672;
	  table[67] = 61761;
	  table[68] = 13056;
	  table[69] = 62401;
	  table[70] = 62081;
	  table[71] = 12864;
	  table[72] = 13824;
	  table[73] = 63169;
	  table[74] = 63361;
	  table[75] = 14144;
	  table[76] = 62721;
	  table[77] = 13760;
	  table[78] = 13440;
	  table[79] = 62529;
	  table[80] = 15360;
	  table[81] = 64705;
	  table[82] = 64897;
	  table[83] = 15680;
	  table[84] = 65281;
	  table[85] = 16320;
	  table[86] = 16000;
	  table[87] = 65089;
	  table[88] = 64001;
	  table[89] = 15040;
	  table[90] = 15232;
	  table[91] = 64321;
	  table[92] = 14592;
	  table[93] = 63937;
	  table[94] = 63617;
	  table[95] = 14400;
	  table[96] = 10240;
	  table[97] = 59585;
	  table[98] = 59777;
	  table[99] = 10560;
	  table[100] = 60161;
	  table[101] = 11200;
	  table[102] = 10880;
	  table[103] = 59969;
	  table[104] = 60929;
	  table[105] = 11968;
	  table[106] = 12160;
	  table[107] = 61249;
	  table[108] = 11520;
	  table[109] = 60865;
	  table[110] = 60545;
	  table[111] = 11328;
	  table[112] = 58369;
	  table[113] = 9408;
	  table[114] = 9600;
	  table[115] = 58689;
	  table[116] = 9984;
	  table[117] = 59329;
	  table[118] = 59009;
	  table[119] = 9792;
	  table[120] = 8704;
	  table[121] = 58049;
	  table[122] = 58241;
	  table[123] = 9024;
	  table[124] = 57601;
	  table[125] = 8640;
	  table[126] = 8320;
	  table[127] = 57409;
	  table[128] = 40961;
	  table[129] = 24768;
	  table[130] = 24960;
	  table[131] = 41281;
	  table[132] = 25344;
	  table[133] = 41921;
	  table[134] = 41601;
	  table[135] = 25152;
	  table[136] = 26112;
	  table[137] = 42689;
	  table[138] = 42881;
	  table[139] = 26432;
	  table[140] = 42241;
	  table[141] = 26048;
	  table[142] = 25728;
	  table[143] = 42049;
	  table[144] = 27648;
	  table[145] = 44225;
	  table[146] = 44417;
	  table[147] = 27968;
	  table[148] = 44801;
	  table[149] = 28608;
	  table[150] = 28288;
	  table[151] = 44609;
	  table[152] = 43521;
	  table[153] = 27328;
	  table[154] = 27520;
	  table[155] = 43841;
	  table[156] = 26880;
	  table[157] = 43457;
	  table[158] = 43137;
	  table[159] = 26688;
	  table[160] = 30720;
	  table[161] = 47297;
	  table[162] = 47489;
	  table[163] = 31040;
	  table[164] = 47873;
	  table[165] = 31680;
	  table[166] = 31360;
	  table[167] = 47681;
	  table[168] = 48641;
	  table[169] = 32448;
	  table[170] = 32640;
	  table[171] = 48961;
	  table[172] = 32000;
	  table[173] = 48577;
	  table[174] = 48257;
	  table[175] = 31808;
	  table[176] = 46081;
	  table[177] = 29888;
	  table[178] = 30080;
	  table[179] = 46401;
	  table[180] = 30464;
	  table[181] = 47041;
	  table[182] = 46721;
	  table[183] = 30272;
	  table[184] = 29184;
	  table[185] = 45761;
	  table[186] = 45953;
	  table[187] = 29504;
	  table[188] = 45313;
	  table[189] = 29120;
	  table[190] = 28800;
	  table[191] = 45121;
	  table[192] = 20480;
	  table[193] = 37057;
	  table[194] = 37249;
	  table[195] = 20800;
	  table[196] = 37633;
	  table[197] = 21440;
	  table[198] = 21120;
	  table[199] = 37441;
	  table[200] = 38401;
	  table[201] = 22208;
	  table[202] = 22400;
	  table[203] = 38721;
	  table[204] = 21760;
	  table[205] = 38337;
	  table[206] = 38017;
	  table[207] = 21568;
	  table[208] = 39937;
	  table[209] = 23744;
	  table[210] = 23936;
	  table[211] = 40257;
	  table[212] = 24320;
	  table[213] = 40897;
	  table[214] = 40577;
	  table[215] = 24128;
	  table[216] = 23040;
	  table[217] = 39617;
	  table[218] = 39809;
	  table[219] = 23360;
	  table[220] = 39169;
	  table[221] = 22976;
	  table[222] = 22656;
	  table[223] = 38977;
	  table[224] = 34817;
	  table[225] = 18624;
	  table[226] = 18816;
	  table[227] = 35137;
	  table[228] = 19200;
	  table[229] = 35777;
	  table[230] = 35457;
	  table[231] = 19008;
	  table[232] = 19968;
	  table[233] = 36545;
	  table[234] = 36737;
	  table[235] = 20288;
	  table[236] = 36097;
	  table[237] = 19904;
	  table[238] = 19584;
	  table[239] = 35905;
	  table[240] = 17408;
	  table[241] = 33985;
	  table[242] = 34177;
	  table[243] = 17728;
	  table[244] = 34561;
	  table[245] = 18368;
	  table[246] = 18048;
	  table[247] = 34369;
	  table[248] = 33281;
	  table[249] = 17088;
	  table[250] = 17280;
	  table[251] = 33601;
	  table[252] = 16640;
	  table[253] = 33217;
	  table[254] = 32897;
	  table[255] = 16448;
	}	
	
	/**
	 * Must return a random id
	 * @return Exception id
	 */
	public static int getExceptionId() {
		// nextInt(100000) returns a value from 0 to 99999 inclusive, so ids have at most five
		// decimal digits, and nothing prevents two calls from returning the same id.
		return rand.nextInt(100000);
	}
	
	/**
	 * Turns a string into a value within 0..65535 by feeding each of its bytes, in order, through
	 * the lookup table.
	 */
	@SuppressWarnings("unused")
	private static int calculateCRC16(String text) {
		// Starts from 0, so an empty string yields 0.
		int crc = 0;
		// getBytes() uses the platform default charset, so the same text can give different bytes,
		// and so a different result, on another platform.
		for (byte crcByte : text.getBytes()) {
			// The byte is sign-extended before the XOR, so the & 0xff mask is what keeps the index
			// in 0..255; with crc 0 and byte -1 the index is 255. Shifting right by 8 drops the
			// low byte, and since every table entry is below 65536 the result never leaves 16
			// bits.
			crc = (crc >>> 8) ^ table[(crc ^ crcByte) & 0xff];
		}
		// crc is non-negative and under 65536, so toHexString gives at most four hex digits, and
		// parsing them with HEX_RADIX returns that same value.
		return Integer.parseInt(Integer.toHexString(crc), HEX_RADIX);
	}

}
