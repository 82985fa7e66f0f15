/*
 * Works out which supported phone or tablet the app runs on, using Android Build fields, and
 * whether the primary CPU ABI is x86. The constructor runs detectDevice once. It walks a long
 * ordered chain of model and device-name tests, many scored through countMatches, then tries a
 * codename fallback, then clears any result whose manufacturer is not in the allow-list. The
 * result lives in a per-instance enum field, while the x86 flag is static and shared by every
 * instance. getInstance lazily builds one shared instance. Callers use isValid to rule out D_NULL
 * and the is...Series methods to treat related enum values alike.
 */
package com.teltario.camera;

import android.os.Build;
import android.util.Log;

public final class Device {
	/**
	 * Compared against Build.MANUFACTURER at the end of detectDevice as a whole string, ignoring
	 * case; a substring does not count, so a manufacturer string with extra words is rejected
	 * unless it is listed exactly.
	 */
	private static String[] validManufacturers = new String[] {
		"intel", 
		"asus", 
		"amax", 
		"garmin-asus", 
		"ASUSTeK COMPUTER INC.",
	};

	/**
	 * Filled lazily by getInstance and never reset; the public constructor still allows extra
	 * instances, and each of them reruns detection on its own.
	 */
	private static Device instance = null;
	/**
	 * Starts as D_NULL and only detectDevice ever assigns it, so it is never null; D_NULL
	 * afterwards means either that no rule matched or that the manufacturer check rejected the
	 * match.
	 */
	private DEVICE device = DEVICE.D_NULL;
	/**
	 * Static and shared by all instances: each construction overwrites it, and it stays false
	 * until the first Device is built.
	 */
	private static boolean x86Cpu = false;

	/**
	 * Detection finishes here, before any caller can read the result, and it runs again for every
	 * new instance.
	 */
	public Device() {
		detectDevice();
	}

	/**
	 * Creates the instance on the first call only; later calls return the same object, so code
	 * that goes through this method pays for detection once.
	 */
	public static Device getInstance() {
		if (instance == null) {
			instance = new Device();
		}
		return instance;
	}
	
	public final DEVICE getDevice() {
		return device;
	}

	/**
	 * On failure it also logs the raw Build fields, which shows why a new model fell through the
	 * matching chain.
	 */
	public final boolean isValid() {
		boolean ret = (device != null) && (device != DEVICE.D_NULL);
		if (!ret) {
			Log.v("CameraApp", "invalid device");
			logDeviceInfo();
		}
		return ret;
	}
	
	/**
	 * Logs the raw inputs detectDevice used, plus the resulting enum, at verbose level under the
	 * CameraApp tag.
	 */
	public final void logDeviceInfo() {
		Log.v("CameraApp", "device=" + Build.DEVICE);
		Log.v("CameraApp", "model=" + Build.MODEL);
		Log.v("CameraApp", "platform=" + Build.BOARD);

		Log.v("CameraApp", "DEVICE=" + device);
		Log.v("CameraApp", String.format("ManuFacturer=%s", Build.MANUFACTURER));
	}
	
	/**
	 * Branches are tried in source order and the first hit wins, so a new rule must go above any
	 * broader rule that would also match its strings.
	 */
	private void detectDevice() {
		boolean manu = false;
		// This local shadows the field: in this method the bare name means Build.DEVICE, while
		// this.device means the result being built.
		String device = Build.DEVICE;
		String model = Build.MODEL;
		final String CPU_INSTRUCTION_X86 = "x86"; 
		String cpu = Build.CPU_ABI;
		
		// Only an exact match, ignoring case, counts, so an ABI string such as x86_64 leaves the
		// flag false.
		if (cpu.equalsIgnoreCase(CPU_INSTRUCTION_X86)) {	
			x86Cpu = true;
		} else {
			x86Cpu = false;
		}
		
		// find device model
		if (this.device == DEVICE.D_NULL) {
			// Equality tests like this one need the whole model string to match, ignoring case;
			// the countMatches branches further down match substrings instead.
			if (model.equalsIgnoreCase("Nexus 7") || model.equalsIgnoreCase("AMAX")) { //Nexus7
				this.device = DEVICE.D_NEXUS7;
			} else if (model.equalsIgnoreCase("Nexus 6")) { //Nexus6
				this.device = DEVICE.D_NEXUS6;
			} else if (device.equalsIgnoreCase("ASUS-T00S")) {
				this.device = DEVICE.D_PF450CL;
			} else if (device.equalsIgnoreCase("ASUS_Z00D")) {
				this.device = DEVICE.D_ZE500CL;
			} else if ((countMatches(device, "k00s", "ASUS") + countMatches(model, "k00s", "ASUS")) >= 2) {
				this.device = DEVICE.D_ME175KG;
			} else if ((countMatches(device, "T00P", "ASUS") + countMatches(model, null, "T00P", "ASUS")) >= 2) {
				this.device = DEVICE.D_A500KL;
			} else if ((countMatches(device, "t008", "ASUS") + countMatches(model, null, "ASUS", "t008")) >= 2) {
				this.device = DEVICE.D_A68M;
			} else if ((countMatches(device, "A86", "ASUS", "PadFone") + countMatches(model, "PadFone T004", "ASUS", "PadFone")) >= 2) {
				// The same match maps to two constants, chosen by OS level: API levels below
				// KITKAT get the plain constant, KITKAT and later get the KK one. The two branches
				// below follow the same rule.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					this.device = DEVICE.D_A86;
				} else {
					this.device = DEVICE.D_A86KK;
				}
			} else if (model.equalsIgnoreCase("ASUS_T00N") || device.equalsIgnoreCase("ASUS_T00N")) {
				this.device = DEVICE.D_PF500KL;
			} else if ((countMatches(device, "A80", "ASUS", "PadFone") + countMatches(model, null, "A80", "ASUS", "PadFone")) >= 2) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					this.device = DEVICE.D_A80;
				} else {
					this.device = DEVICE.D_A80KK;
				}
			} else if ((countMatches(device, "A68", "ASUS", "PadFone") + countMatches(model, null, "A68", "ASUS", "PadFone")) >= 2) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					this.device = DEVICE.D_A68;
				} else {
					this.device = DEVICE.D_A68KK;
				}
			} else if ((countMatches(device, "A66", "ASUS", "PadFone") + countMatches(model, null, "A66", "ASUS", "PadFone")) >= 2) {
				this.device = DEVICE.D_A66;
			} else if ((countMatches(device, "T00C", "ASUS", "PadFone") + countMatches(model, null, "T00C", "ASUS", "PadFone")) >= 2) {
				this.device = DEVICE.D_A11;				
			} else if (device.equalsIgnoreCase("me173x") || model.equalsIgnoreCase("me173x")) { 
				this.device = DEVICE.D_ME173X;
			} else if (device.equalsIgnoreCase("K00u") || model.equalsIgnoreCase("k00u")) { 
				this.device = DEVICE.D_ME173X;
			} else if (model.equalsIgnoreCase("ME102A") || device.equalsIgnoreCase("ME102A") ||
				model.equalsIgnoreCase("K00F") || device.equalsIgnoreCase("K00F")) { 
				this.device = DEVICE.D_ME102A;
			} else if (model.equalsIgnoreCase("ME180A") || device.equalsIgnoreCase("ME180A") ||
				model.equalsIgnoreCase("K00L") || device.equalsIgnoreCase("K00L")) { 
				this.device = DEVICE.D_ME180A;
			} else if (model.equalsIgnoreCase("TX201LA")) {
				this.device = DEVICE.D_TX201LA;
			} else if (model.equalsIgnoreCase("TX201LAF")) {
				this.device = DEVICE.D_TX201LAF;				
			} else if (model.equalsIgnoreCase("ME372CG") || model.equalsIgnoreCase("K00E")) {
				this.device = DEVICE.D_ME372CG;
			} else if (model.equalsIgnoreCase("ME560CG") || model.equalsIgnoreCase("k00G")) { 
				this.device = DEVICE.D_ME560CG;
			} else if (model.equalsIgnoreCase("TD300LA")) { 
				this.device = DEVICE.D_TD300LA;
			} else if (model.equalsIgnoreCase("ME302C")) { 
				this.device = DEVICE.D_ME302C;
			} else if (model.equalsIgnoreCase("K00Y")) { 
				this.device = DEVICE.D_ME372CL;				
			} else if (model.equalsIgnoreCase("K00Z")) { 
				this.device = DEVICE.D_ME175CG;					
			} else if (model.equalsIgnoreCase("PadFone_T00E") || model.equalsIgnoreCase("ASUS_T00E")) {
				this.device = DEVICE.D_PF400CG;				
			} else if (model.equalsIgnoreCase("ASUS_T00I")) {
				this.device = DEVICE.D_A400CG;					
			} else if (model.equalsIgnoreCase("ASUS_Z00B")) {
				this.device = DEVICE.D_ZC400CG;					
			} else if (model.equalsIgnoreCase("ASUS_T00Q")) {
				this.device = DEVICE.D_A450CG;					
			} else if (model.equalsIgnoreCase("ASUS_Z007")) {
				this.device = DEVICE.D_ZC451CG;					
			} else if (model.equalsIgnoreCase("M81TA") || model.equalsIgnoreCase("M8x series")) {
				this.device = DEVICE.D_M81TA;	
			} else if (model.equalsIgnoreCase("T100TA") || model.equalsIgnoreCase("T10XTA")) {
				this.device = DEVICE.D_T10XTA;						
			} else if ((countMatches(device, "K00C", "ASUS") + countMatches(model, "K00C", "ASUS")) >= 2) {
				this.device = DEVICE.D_TF701T;
			} else if ((countMatches(device, "P1802-T", "ASUS") + countMatches(model, "P1802-T", "ASUS")) >= 2) {
				this.device = DEVICE.D_P1802;
			} else if (countMatches(model, "T00F", "ASUS") > 0 || (countMatches(model, "T00J", "ASUS") > 0)) {
				this.device = DEVICE.D_A500CG;
			} else if ((countMatches(model, "T00G", "ASUS") > 0) || (countMatches(model, "Z002", "ASUS") > 0)) {
				this.device = DEVICE.D_A600CG;
			} else if (model.equalsIgnoreCase("K012") || model.equalsIgnoreCase("K017") || model.equalsIgnoreCase("K01A") || model.equalsIgnoreCase("K012_2")) {
				this.device = DEVICE.D_FE170CG;					
			} else if (model.equalsIgnoreCase("K013") || device.equalsIgnoreCase("K013")) {
				this.device = DEVICE.D_ME176C;	
			} else if (model.equalsIgnoreCase("K011") || device.equalsIgnoreCase("K011")) {
				this.device = DEVICE.D_ME181C;	
			} else if (model.equalsIgnoreCase("K010") || device.equalsIgnoreCase("K010")) {
				this.device = DEVICE.D_TF103C;	
			} else if (model.equalsIgnoreCase("K010E") || device.equalsIgnoreCase("K010E_1")) {
				this.device = DEVICE.D_TF103CE;	
			} else if (model.equalsIgnoreCase("K018") || device.equalsIgnoreCase("K018")) {
				this.device = DEVICE.D_TF103CG;	
			} else if (model.equalsIgnoreCase("K014") || device.equalsIgnoreCase("K014")) {
				this.device = DEVICE.D_TF303CL;	
			} else if (model.equalsIgnoreCase("K01B") || device.equalsIgnoreCase("K01B")) {
				this.device = DEVICE.D_TF303K;	
			} else if (model.equalsIgnoreCase("K015") || device.equalsIgnoreCase("K015") || model.equalsIgnoreCase("K01H")) {
				this.device = DEVICE.D_ME581CL;	
			} else if (model.equalsIgnoreCase("K016") || device.equalsIgnoreCase("K016")) {
				this.device = DEVICE.D_FE380CG;	
			} else if (model.equalsIgnoreCase("K00R") || device.equalsIgnoreCase("K00R") || model.equalsIgnoreCase("K007") || device.equalsIgnoreCase("K007")) {
				this.device = DEVICE.D_ME572C;	
			} else if (model.equalsIgnoreCase("K00X") || device.equalsIgnoreCase("K00X") || device.equalsIgnoreCase("K01Q")) {
				this.device = DEVICE.D_ME375CL;					
			} else if (model.equalsIgnoreCase("K019")) {
				if (device.equalsIgnoreCase("K019_1") || device.equalsIgnoreCase("K019_4")) {
					this.device = DEVICE.D_FE375CG;
				} else {
					this.device = DEVICE.D_FE375CXG;					
				}
			} else if (model.equalsIgnoreCase("A503ML") || device.equalsIgnoreCase("A503ML_1") || device.equalsIgnoreCase("A503ML_2")) {
				this.device = DEVICE.D_A503ML;					
			} else if (model.equalsIgnoreCase("K01E") || device.equalsIgnoreCase("K01E")) {
				this.device = DEVICE.D_ME103K;					
			} else if (model.equalsIgnoreCase("ASUS_T00K") || device.equalsIgnoreCase("ASUS_T00K")) {
				this.device = DEVICE.D_A502CG;					
			} else if (model.equalsIgnoreCase("K01F") || device.equalsIgnoreCase("K01F")) {
				this.device = DEVICE.D_FE171MG;					
			} else if (model.equalsIgnoreCase("K01N") || device.equalsIgnoreCase("K01N")) {
				this.device = DEVICE.D_FE171CG;					
			} else if (model.equalsIgnoreCase("K01U") || device.equalsIgnoreCase("K01U")) {
				this.device = DEVICE.D_ME171C;					
			} else if ((countMatches(device, "Z00A", "ASUS") + countMatches(model, "ASUS_Z00A", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE551ML;
			} else if ((countMatches(device, "Z008", "ASUS") + countMatches(model, "ASUS_Z008", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE550ML;
			} else if ((countMatches(device, "Z00C", "ASUS") + countMatches(model, "ASUS_Z00C", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZX550ML;
			} else if ((countMatches(device, "Z00X", "ASUS") + countMatches(model, "ASUS_Z00X", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZX550ML;
			} else if ((countMatches(model, "Z00RD", "ASUS") + countMatches(device, "Z00RD", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE500KG;	
			} else if ((countMatches(model, "Z00ED", "ASUS") + countMatches(device, "Z00E", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE500KL;	
			} else if ((countMatches(model, "Z00LD", "ASUS") + countMatches(device, "Z00L", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE550KL;	//ZE550KL	
			} else if ((countMatches(model, "Z00TD", "ASUS") + countMatches(device, "Z00T", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE551KL;	//ZE551KL	
			} else if ((countMatches(model, "Z00WD", "ASUS") + countMatches(device, "Z00W", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE550KG;	//ZE550KG
			} else if ((countMatches(model, "Z00MD", "ASUS") + countMatches(device, "Z00M", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE600KL;	//ZE600KL	
			} else if ((countMatches(model, "Z011D", "ASUS") + countMatches(device, "Z011", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE601KL;	//ZE601KL	
			} else if ((countMatches(model, "Z00UD", "ASUS") + countMatches(device, "Z00U", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZD550KL;
			} else if ((countMatches(model, "Z018D", "ASUS") + countMatches(device, "Z018", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZD552KL;
			} else if ((countMatches(model, "X013D", "ASUS") + countMatches(device, "X013D", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZB551KL;					
			} else if ((countMatches(device, "P01M", "ASUS") + countMatches(model, "P01M", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z580C;					
			}  else if ((countMatches(device, "P023", "ASUS") + countMatches(model, "P023", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z300C;
			}  else if ((countMatches(device, "P021", "ASUS") + countMatches(model, "P021", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z300C;	
			}  else if ((countMatches(device, "P01T", "ASUS") + countMatches(model, "P01T", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z300CL;					
			} else if ((countMatches(device, "Z00SD", "ASUS") + countMatches(model, "Z00SD", "ASUS")) >= 2) {
				this.device = DEVICE.O_ZC451TG;
			} else if ((countMatches(device, "Z00VD", "ASUS") + countMatches(model, "Z00VD", "ASUS")) >= 2) {
				this.device = DEVICE.O_ZC500TG;
			} else if (model.equalsIgnoreCase("P024") || device.equalsIgnoreCase("msm8916_32")) {
				this.device = DEVICE.D_Z380KL;					
			} else if ((countMatches(device, "P022", "ASUS") + countMatches(model, "P022", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z380C;					
			} else if (model.equalsIgnoreCase("P008") || device.equalsIgnoreCase("P008_1")) {
				this.device = DEVICE.D_Z581KL;
			} else if ((countMatches(device, "P008", "ASUS") + countMatches(model, "P008", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZT581KL;					
			} else if (model.equalsIgnoreCase("P01W") || device.equalsIgnoreCase("P01W")) {
				this.device = DEVICE.D_Z370C;					
			} else if ((countMatches(device, "P01V", "ASUS") + countMatches(model, "P01V", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z370CG;					
			} else if ((countMatches(device, "P01Z", "ASUS") + countMatches(model, "P01Z", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z170C;					
			} else if ((countMatches(device, "P01Y", "ASUS") + countMatches(model, "P01Y", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z170CG;					
			} else if ((countMatches(device, "P002", "ASUS") + countMatches(model, "P002", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z370KL;					
			} else if ((countMatches(device, "Z00YD", "ASUS") + countMatches(model, "Z00YD", "ASUS")) >= 2) {
				this.device = DEVICE.O_G500TG;					
			} else if ((countMatches(model, "Z010D", "ASUS") + countMatches(device, "Z010", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZC550KL;
			} else if ((countMatches(device, "X014D", "ASUS") + countMatches(model, "X014D", "ASUS")) >= 2) {
				this.device = DEVICE.O_ZC452KG;					
			} else if ((countMatches(device, "Z012D", "ASUS") + countMatches(model, "Z012D", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE552KL;					
			} else if ((countMatches(device, "P00A", "ASUS") + countMatches(model, "P00A", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z380M;					
			} else if ((countMatches(device, "P00C", "ASUS") + countMatches(model, "P00C", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z300M;					
			} else if ((countMatches(device, "X007D", "ASUS") + countMatches(model, "X007D", "ASUS")) >= 2) {
				this.device = DEVICE.O_ZB552KL;					
			} else if ((countMatches(device, "A001", "ASUS") + countMatches(model, "A001", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZU680KL;					
			} else if ((countMatches(device, "X006", "ASUS") + countMatches(model, "X006", "ASUS")) >= 2) {
				this.device = DEVICE.O_T552TLC;
			} else if ((countMatches(device, "X008", "ASUS") + countMatches(model, "X008", "ASUS")) >= 2) {
				this.device = DEVICE.O_T520TL;
			} else if (model.equalsIgnoreCase("P027") || device.equalsIgnoreCase("P027")) {
				this.device = DEVICE.D_Z500M;
			} else if ((countMatches(device, "X00AD", "ASUS") + countMatches(model, "X00AD", "ASUS", "ZB500KL")) >= 2) {
				this.device = DEVICE.O_ZB500KL;					
			} else if ((countMatches(device, "Z017D", "ASUS") + countMatches(model, "Z017D", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZE520KL;					
			} else if ((countMatches(device, "L001", "ASUS") + countMatches(model, "L001", "ASUS")) >= 2) {
				this.device = DEVICE.O_ZB690KG;					
			} else if (model.equalsIgnoreCase("P00I") || device.equalsIgnoreCase("P00I")) {
				this.device = DEVICE.D_ZT581KL;
			} else if ((countMatches(device, "Z01A", "ASUS") + countMatches(model, "Z01A", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZC500KL;					
			} else if ((countMatches(device, "Z01B", "ASUS") + countMatches(model, "Z01B", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZC551KL;					
			} else if ((countMatches(device, "Z016", "ASUS") + countMatches(model, "ASUS_Z016D", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZS570KL;					
			} else if ((countMatches(device, "Z016_1", "ASUS") + countMatches(model, "ASUS_Z016D", "ASUS")) >= 2) {
				this.device = DEVICE.D_ZS570KL;					
			} else if ((countMatches(device, "X009D", "ASUS") + countMatches(model, "X009D", "ASUS")) >= 2) {
				this.device = DEVICE.O_ZB450KL;					
			} else if ((countMatches(device, "X00BD", "ASUS") + countMatches(model, "X00B", "ASUS")) >= 2) {
				this.device = DEVICE.O_ZB500KG;					
			} else if ((countMatches(device, "X00DD", "ASUS") + countMatches(model, "X00DD", "ASUS")) >= 2) {
				this.device = DEVICE.O_ZC553KL;					
			} else if ((countMatches(device, "X00CD", "ASUS") + countMatches(model, "X00CD", "ASUS")) >= 2) {
				this.device = DEVICE.O_ZC501KL;					
			} else if ((countMatches(device, "P00I", "ASUS") + countMatches(model, "P00I", "ASUS")) >= 2) {
				this.device = DEVICE.D_Z500KL;					
			} 
		}
	
		// Runs only when the whole chain above failed, matching the device codenames deb and flo;
		// this result still goes through the manufacturer check below.
		if (this.device == DEVICE.D_NULL) {
			if (device.equalsIgnoreCase("deb") || device.equalsIgnoreCase("flo")) {
				this.device = DEVICE.D_NEXUS7;
			}
		}
		
		// Every match except D_NEXUS6 must come from a manufacturer in validManufacturers;
		// otherwise the result is reset to D_NULL and isValid reports false.
		if (this.device != DEVICE.D_NULL && this.device != DEVICE.D_NEXUS6) {
			int i = 0;
			// The loop ORs in every entry without stopping early; one equal entry is enough to
			// keep the match.
			while (i < validManufacturers.length) {
				manu |= Build.MANUFACTURER.equalsIgnoreCase(validManufacturers[i++]);
			}
			if (!manu) {
				Log.v("CameraApp", "invalid factory name");
				this.device = DEVICE.D_NULL;				
			}
		}
	}

	// Counts the keywords found in target (case-insensitive); a non-null constraint
	// must be present too, counts as one match, and gives 0 when missing.
	private static int countMatches(String target, String constraint, String... criteria) {
		// Worked case: target "asus_k00s" with constraint "k00s" and keyword "ASUS" gives 1 for
		// the constraint plus 1 for the keyword, returning 2. Target "k00s" returns 1, and target
		// "asus" returns 0 because the constraint is missing.
		int counter = 0;
		// A null target or an empty keyword list returns 0 at once, even when the constraint would
		// match.
		if (null != target && criteria.length > 0) {
			// Upper-casing the target here, and each constraint and keyword before its test, makes
			// every comparison ignore case.
			target = target.toUpperCase();
			
			boolean countEnable = true;
			if(constraint != null) {
				if (target.contains(constraint.toUpperCase())) {
					++counter;
				} else {
					countEnable = false;
 				}
			}
			
			if (countEnable) {
				for (int i = 0, n = criteria.length; i < n; ++i) {
					String keyword = criteria[i];
					// Null keywords are skipped, and a keyword listed twice counts twice, since
					// each entry is tested separately.
					if (null != keyword && target.contains(keyword.toUpperCase())) {
						++counter;
					}
				}
			}
		}
				
		return counter;
	}
	
	/**
	 * Any value not listed, including D_NULL, falls out of the switch and returns false; the other
	 * group tests below follow the same pattern.
	 */
	public final boolean isA68Series() {
		switch (device) {
	        case D_A68:
	        case D_A68KK:
	        case D_A68M:
	        case D_A80:
	        case D_A80KK:
	        case D_A86:
	        case D_A86KK:
	        case D_PF500KL:
	        	return true;
    	}
    	return false;
	}
	public final boolean isA11Series() {
		switch (device) {
	        case D_A11:
	        case D_PF400CG:
	        case D_PF450CL:
				return true;		
    	}
        return false;
	}
	public final boolean isNexus7Series() {
		switch (device) {
	        case D_NEXUS7:
	        case D_ME173X:
	        case D_ME175KG:
	        	return true;
    	}
        return false;
	}
	
	public final boolean isZ300Series() {
		switch (device) {
	        case D_Z170C:
	        case D_Z170CG:
	        case D_Z300C:
	        case D_Z370C:
	        case D_Z370CG:
	        case D_Z380C:
	        	return true;		
    	}
    	return false;
	}
	/**
	 * Unlike the other group tests this one is static and reads the shared instance from
	 * getInstance, creating it if needed, so it ignores any separately built Device.
	 */
	public static boolean isTf701Series() {
		switch (Device.getInstance().device) {
	        case D_TF701T:
	        case D_P1802:
	        	return true;
    	}
        return false;
	}

	public final boolean isZ300MSeries() {
		switch (device) {
	        case D_Z380M:
	        case D_Z300M:
	        case O_T520TL:
	        	return true;
    	}
    	return false;
	}

	/**
	 * Reflects the latest construction of any Device and reads false if none has been built yet.
	 */
	public static boolean isX86Cpu() {
		return x86Cpu;
	}
	public static boolean isNotX86Cpu() {
		return !x86Cpu;
	}

	/** Intel devices are the x86 ones. */
	public static boolean isIntelDevice() {
		// Returns the same static flag as isX86Cpu, so the two always agree.
		return x86Cpu;
	}

	/**
	 * Only the constants assigned in detectDevice can come out of detection. The SERIES_START and
	 * SERIES_END entries bracket groups of constants and are never assigned, so a new constant's
	 * group depends on where it is declared.
	 */
	public enum DEVICE {
		/**
		 * Both the default value and the result when matching fails or the manufacturer is
		 * rejected.
		 */
		D_NULL, 			// unknown device
		D_PHONE_SERIES_START,
		D_A10,
		D_ME560CG,
		D_A500CG,
		D_A600CG,
		D_A500KL,
		D_A502CG,
		D_ZE500KG,
		D_ZE500KL,
		D_ZE520KL,
		D_ZE550KL,
		D_ZE551KL,
		D_ZE552KL,
		D_ZE550KG,
		D_ZE600KL,
		D_ZE601KL,
		D_ZD550KL,
		D_ZD552KL,
		D_PHONE_SERIES_END,
		D_PADFONE_SERIES_START,
		D_A11,
		D_A66,
		D_A68,
		D_A68KK,
		D_A68M,	
		D_A80,
		D_A80KK,
		D_A86,
		D_A86KK,

		D_PF500KL,
		D_PADFONE_SERIES_END,
		D_PAD_SERIES_START,	
		D_TRANSFORMER,
		D_TRANSFORMER_PRIME,
		D_ME173X,
		D_ME175KG,
		D_700KL,
		
		D_NEXUS6,
		D_NEXUS7,
		D_ME102A,
		D_ME180A,
		D_ME176C,
		D_ME181C,
		D_ME372CG,
		D_TX201LA,
		D_TX201LAF,
		D_TD300LA,
		D_TF701T,
		D_P1802,
		D_ME302C,
		D_ME372CG_CR,
		D_ME372CL,
		D_ME175CG,
		D_PF400CG,
		D_A400CG,
		D_ZC400CG,
		D_A450CG,
		D_ZC451CG,
		D_PF450CL,
		D_ZE500CL,
		D_M81TA,
		D_T10XTA,
		D_FE170CG,
		D_TF103C,
		D_TF103CE,
		D_TF103CG,	
		D_TF303CL,
		D_TF303K,
		D_FE375CG,
		D_FE375CXG,
		D_ME375CL,
		D_ME572C,
		D_ME581CL,
		D_FE380CG,
		D_A503ML,
		D_ME103K,
		D_FE171MG,
		D_ZE551ML,
		D_ZE550ML,
		D_ZX550ML,
		D_FE171CG,
		D_ME171C,
		D_Z580C,
		D_Z380KL,
		D_Z380C,
		D_ZT581KL,
		D_Z300CL,
		O_ZC451TG,
		O_ZC500TG,
		D_Z300C,
		D_Z370C,
		D_Z370CG,
		D_Z170C,
		D_Z170CG,
		D_Z370KL,
		O_G500TG,
		D_ZC550KL,
		D_ZB551KL,
		O_ZC452KG,
		D_Z380M,
		D_Z300M,	
		O_ZB552KL,
		D_ZU680KL,
		O_T552TLC,
		O_T520TL,
		
		D_Z500M,
		O_ZB500KL,
		O_ZB690KG,
		D_ZC500KL,
		D_ZC551KL,
		D_ZS570KL,
		D_Z581KL,
			
		O_ZB450KL,
		O_ZB500KG,
		O_ZC553KL,
		O_ZC501KL,
		
		D_Z500KL,
		
		D_PAD_SERIES_END,
	}
}
