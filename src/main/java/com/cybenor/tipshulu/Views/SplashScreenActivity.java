/*
 * Shows a full-screen splash for one second, then registers a Firebase listener on the "Ads" node
 * and opens ChannelsActivity. The listener copies ad toggles, ad ids and the interstitial delay
 * into static StaticData fields, changing only those whose child exists. The splash is not
 * finished here, so it stays under ChannelsActivity.
 */
package com.cybenor.tipshulu.Views;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.cybenor.tipshulu.Model.StaticData;
import com.cybenor.tipshulu.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.AbstractQueue;

public class SplashScreenActivity extends AppCompatActivity {
    int counter;
    private AbstractQueue<String> listsCat;
    private FirebaseDatabase mFirebaseDatabase ;
    private DatabaseReference myRef ;
    ProgressDialog progDailog ;
    TextView textView;
    boolean exist = false;
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef= mFirebaseDatabase.getReference();
        // Fires once after 1000 ms; the 100 ms ticks are ignored.
        CountDownTimer startTimer = new CountDownTimer(1000, 100) {

            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {

                Intent passIntent = new Intent(SplashScreenActivity.this, ChannelsActivity.class);
               // The ad values arrive asynchronously, so ChannelsActivity's onCreate and its first
               // banner load can run before StaticData is updated.
               getAdSettings();
                startActivity(passIntent);


            }
        };
        startTimer.start();


    }
    public void getAdSettings(){
    // A value listener fires with the current data and again on every later change, and it is not
    // removed here, so StaticData follows remote edits while the process lives.
    myRef.child("Ads").addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            if (snapshot.exists()) {

                try {
                    if(snapshot.child("ActivateBanner").exists()){
                        // Boolean.valueOf on the text gives true only for "true" in any letter
                        // case; any other value gives false.
                        StaticData.BANNER_IS_SHOWN=Boolean.valueOf(snapshot.child("ActivateBanner").getValue().toString());
                    }
                    if(snapshot.child("ActivateInterstitial").exists()){
                        StaticData.INTERSTITIAL_IS_SHOWN=Boolean.valueOf(snapshot.child("ActivateInterstitial").getValue().toString());
                    }

                    if(snapshot.child("ActivateNative").exists()){
                        StaticData.NATIVE_IS_SHOWN=Boolean.valueOf(snapshot.child("ActivateNative").getValue().toString());
                    }
                    if(snapshot.child("BannerId").exists()){
                        StaticData.BANNER_ID=snapshot.child("BannerId").getValue().toString();
                    }
                    if(snapshot.child("NativeId").exists()){
                        StaticData.NATIVE_AD_ID=snapshot.child("NativeId").getValue().toString();
                    }
                    if(snapshot.child("InterstitialId").exists()){
                        StaticData.INTERSTITIAL_ID=snapshot.child("InterstitialId").getValue().toString();

                    }
                    // The value must be integer text; for example "30" sets the delay to 30.
                    if(snapshot.child("InterstitialDelay").exists()&&snapshot.child("InterstitialDelay").getValue()!=null){
                        StaticData.SHOW_INTERSTITIAL_DELAY=Integer.valueOf(snapshot.child("InterstitialDelay").getValue().toString());
                    }

                }catch (NullPointerException ex){
                    // A null value stops the remaining assignments, so fields set earlier in this
                    // pass keep their new values and the rest keep their old ones.
                    Log.e("SplashScreen","FIREBASE ERROR");

                }
            }

        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    });
    }

    /**
     * Builds a blocking dialog whose only button finishes this activity.
     */
    private void createCancelProgressDialog()
    {
        progDailog = new ProgressDialog(this);
        progDailog.setTitle("You are not registered..! ");
        progDailog.setMessage("Tell something to your customers !! ");
        progDailog.setButton("Exit",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        progDailog.show();
    }

}
