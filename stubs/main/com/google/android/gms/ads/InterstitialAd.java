// Stand-in for Google Mobile Ads' interstitial (an ad service, not served here): loadAd makes it loaded;
// show shows nothing, unloads it and closes it on the main thread after show has returned.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private boolean cargado = false;
    private AdListener oyente;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        oyente = listener;
    }

    public void loadAd(AdRequest request) {
        cargado = true;
    }

    public boolean isLoaded() {
        return cargado;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
        cargado = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (oyente != null) {
                    oyente.onAdClosed();
                }
            }
        });
    }
}
