/*
 * Looks up resource ids by type and name in the app's own package; getIdentifier returns 0 when no
 * such resource exists.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 按名字取资源id，SDK以库的形式接入时不依赖R类
 */
public class MResource {
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className,
				context.getPackageName());
	}
}
