package stubserver;

/** The Supply part of the stand-in server. */
class SupplyModes {

	static void register() {
	}
}
