// Stand-in for the native GIF decoder of pl.droidsonroids.gif, whose library exists only for Android: a Robolectric
// shadow of GifInfoHandle that refuses to open, so GifImageView falls back to plain ImageView drawing.
package pl.droidsonroids.gif;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        afd.close();
        throw new IOException("el decodificador GIF nativo no existe fuera de Android");
    }
}
