// Stand-in for the font library (appfont...fontview): makes a font from the app's assets the default typeface.
package appfont.java.com.whinc.widget.fontview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class FontUtils {
	private static FontUtils instance;
	/** The typefaces replaced stay reachable: the native side keeps using the original default one. */
	private static final ArrayList<Object> replaced = new ArrayList<Object>();

	public static synchronized FontUtils getInstance() {
		if (instance == null)
			instance = new FontUtils();
		return instance;
	}

	/**
	 * Loads the asset font and puts it in place of the system's default typefaces: the default and
	 * generic ones, the per-style defaults, and every family of the system font map (what the themes'
	 * fontFamily names resolve to). A field this Android lacks or will not let be set is passed over.
	 */
	@SuppressWarnings("unchecked")
	public void replaceSystemDefaultFontFromAsset(Context context, String assetPath) {
		Typeface font = load(context, assetPath);
		if (font == null)
			return;
		for (String name : new String[] { "DEFAULT", "SANS_SERIF", "SERIF", "MONOSPACE", "sDefaultTypeface" }) {
			try {
				replaced.add(staticField(name).get(null));
				staticField(name).set(null, font);
			} catch (Exception e) {
				Log.w("FontUtils", "Typeface." + name + " kept: " + e);
			}
		}
		try {
			Typeface[] defaults = (Typeface[]) staticField("sDefaults").get(null);
			replaced.add(defaults.clone());
			for (int style = 0; style < defaults.length; style++)
				defaults[style] = Typeface.create(font, style);
			Map<String, Typeface> families = (Map<String, Typeface>) staticField("sSystemFontMap").get(null);
			replaced.add(new ArrayList<Typeface>(families.values()));
			for (String family : new ArrayList<String>(families.keySet()))
				families.put(family, font);
		} catch (Exception e) {
			Log.w("FontUtils", "system font map kept: " + e);
		}
	}

	/** The asset is copied to a file first: a typeface read from a file keeps its data mapped for the process's life. */
	private static Typeface load(Context context, String assetPath) {
		File file = new File(context.getCacheDir(), new File(assetPath).getName());
		try {
			if (!file.exists()) {
				InputStream in = context.getAssets().open(assetPath);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				out.close();
				in.close();
			}
			return Typeface.createFromFile(file);
		} catch (IOException e) {
			Log.w("FontUtils", "font not loaded: " + e);
			return null;
		}
	}

	private static Field staticField(String name) throws NoSuchFieldException {
		Field field = Typeface.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
