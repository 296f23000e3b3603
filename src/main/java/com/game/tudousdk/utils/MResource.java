/*
 * Looks up resource IDs in the app's own package by type and name; Android returns 0 when none
 * matches.
 */
package com.game.tudousdk.utils;

import android.content.Context;

public class MResource {
	public static int getLayoutIdByName(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
	}

	public static int getViewById(Context ctx, String type, String name) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getObjectIdByName(Context ctx, String name) {
		// E.g. "R.style.x" splits to type "style" and name "x"; a name with fewer than three
		// dot-separated parts throws.
		String area[] = name.split("\\.");
		return ctx.getResources().getIdentifier(area[2], area[1], ctx.getPackageName());
	}
}
