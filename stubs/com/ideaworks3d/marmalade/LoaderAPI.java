// Stand-in for the game engine host (Marmalade): the engine's static API for extensions.
package com.ideaworks3d.marmalade;

public final class LoaderAPI {
	private LoaderAPI() {
	}

	/** The engine's running activity. */
	public static LoaderActivity getActivity() {
		return LoaderActivity.current;
	}
}
