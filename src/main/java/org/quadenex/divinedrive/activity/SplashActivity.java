/*
 * Shows the splash layout, waits about one second on a background thread, then sends the user to
 * the phone-number screen or the home screen. A stored non-empty user id first sets the
 * "isLogedin" preference to "1". A login flag of "0" or empty leads to the phone-number screen and
 * "1" leads to home, each after a further two-second background wait. Any other flag value starts
 * no screen at all.
 */
package org.quadenex.divinedrive.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.R;

public class SplashActivity extends Activity {

    String TAG=SplashActivity.class.getSimpleName();
    public Base objBase=new Base();
    SharedPreferences sharedPreferences= DivineDriveAppController.getSP();
    SharedPreferences. Editor editor=sharedPreferences.edit();

    @Override


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Thread splashTread=new Thread(){
            @Override
            public void run() {
                try{
                    // The wait runs on a worker thread so the UI thread stays free. The finally
                    // block runs openApp even if the sleep is interrupted.
                    sleep(1000);

                }
                catch(InterruptedException e){
                    e.printStackTrace();
                }
                finally {
                    openApp();
                }

            }

        };
        splashTread.start();
    }
    public void openApp(){
        if(!objBase.getStoredUserId().isEmpty() && objBase.getStoredUserId().length()>0){
            SharedPreferences  sharedPreferences=DivineDriveAppController.getSP();
            SharedPreferences.Editor  sPEditor=sharedPreferences.edit();
            // commit writes the preference synchronously, so the isLogedin checks below already
            // see "1" for a user with an id.
            sPEditor.putString("isLogedin","1");
            sPEditor.commit();
        }
        // An empty flag, as when nothing has been stored yet, is treated the same as "0".
        if(objBase.isLogedin().equals("0") || objBase.isLogedin().equals("")){
            Log.d(TAG,"isLogedin - 0 - No Login");
            Thread gotoLogin=new Thread(){
                @Override
                public void run() {
                    try{
                        sleep(2000);

                    }
                    catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    finally {
                        Intent mIntent = new Intent(SplashActivity.this, PhoneNumberInputActivity.class);
                        startActivity(mIntent);
                        // finish removes the splash from the back stack, so pressing back does not
                        // return to it.
                        finish();
                    }

                }

            };
            gotoLogin.start();
        }
        else if(objBase.isLogedin().equals("1")){
            Log.d(TAG,"isLogedin - 1 - Yes Login" );
            Thread gotoMenu=new Thread(){
                @Override
                public void run() {
                    try{
                        sleep(2000);

                    }
                    catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    finally {
                        Intent mIntent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(mIntent);
                        finish();
                    }

                }

            };
            gotoMenu.start();

        }



    };
}
