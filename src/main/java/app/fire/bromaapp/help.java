/*
 * Plays one of two bundled help videos in a VideoView with playback controls, under a banner ad.
 * onCreate loads the banner and an interstitial, then starts the first video at once. Leaving
 * through volver or the back key stops playback; when the interstitial has loaded it is shown, and
 * its close listener opens inicio and ends the process, otherwise inicio is opened and the process
 * ends at once.
 */
package app.fire.bromaapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class help extends AppCompatActivity {
    private VideoView videoV;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.ad_view2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);// esto es el AD
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Right after loadAd this normally does nothing, because the check sees a load already in
        // progress.
        SolicitarAnuncio();
        // The view argument is not used, so null starts the first video without a click.
        videoOnclik(null);
    }

    public void videoOnclik(View view){

        videoV = findViewById(R.id.videoview);

        Uri uriv = Uri.parse("android.resource://"+ getPackageName()+ "/" + R.raw.video1);

        videoV.setVideoURI(uriv);

        MediaController mediaController = new MediaController(this);
        videoV.setMediaController(mediaController);

        mediaController.setAnchorView(videoV);

        // Starts playback only if nothing is playing, then changes the background behind the video
        // to imaalpha.
        if(!videoV.isPlaying()){
            videoV.start();
            videoV.setBackgroundResource(R.drawable.imaalpha);
        }
    }

    public void videoOnclik2(View view){

        videoV = findViewById(R.id.videoview);

        Uri uriv = Uri.parse("android.resource://"+ getPackageName()+ "/" + R.raw.video2);
        videoV.setVideoURI(uriv);

        MediaController mediaController = new MediaController(this);
        videoV.setMediaController(mediaController);

        mediaController.setAnchorView(videoV);

        // Same steps as videoOnclik with the second raw video; switching the URI replaces whatever
        // the view was showing.
        if(!videoV.isPlaying()){
            videoV.start();
            videoV.setBackgroundResource(R.drawable.imaalpha);
        }
    }

    private void SolicitarAnuncio(){
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping in onPause releases the player; videoV is set in onCreate, so it is never null
        // here.
        videoV.stopPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void volver(View view){
        videoV.stopPlayback();

        if (mInterstitialAd!=null && mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            // The close listener is attached after show(), which works because it is only needed
            // once the ad is closed.
            interticial();
        }else{
            startActivity(new Intent(getApplicationContext(), inicio.class));
            finish();
            System.runFinalization();
            // Ends the whole process, not just this activity, so inicio starts in a fresh process.
            System.exit(0);
            finish();
        }

    }

    /**
     * Registers the close action for the interstitial: open inicio and end the process.
     */
    public void interticial() {

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(getApplicationContext(), inicio.class));

                finish();
                System.runFinalization();
                System.exit(0);
                finish();

            }

        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same exit path as volver.
        super.onBackPressed();
        videoV.stopPlayback();

        if (mInterstitialAd!=null && mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            interticial();
        }else{
            startActivity(new Intent(getApplicationContext(), inicio.class));
            finish();
            System.runFinalization();
            System.exit(0);
            finish();
        }

    }
}
