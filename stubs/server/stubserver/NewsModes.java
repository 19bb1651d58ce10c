package stubserver;

/** The News part of the stand-in server. */
class NewsModes {

	static void register() {
	}
}
