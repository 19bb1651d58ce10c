package stubserver;

/** The Search part of the stand-in server. */
class SearchModes {

	static void register() {
	}
}
