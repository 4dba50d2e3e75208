package com.pelvazo.visitormanagement.views;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvazo.visitormanagement.R;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.IOException;

import app.listeners.RecordingClickListener;
import app.listeners.VoiceNoteClickListener;

/**
 * Records a voice note from the microphone into a 3GP file with AAC audio under the app's external
 * music directory. Record, stop and play clicks go to RecordingClickListener instances built with
 * 0, 1 and 2. Submit and exit go to VoiceNoteClickListener with 0 and 1. Each listener receives
 * this activity, whose public recorder, player, flags and outputFilePath form the shared state.
 * startRecording checks permissions by Android version and either starts the recorder or requests
 * permission with code 10. The permission result only reports the outcome in a toast.
 */
public class VoiceNoteActivity extends Activity {


    public Button exitButton;


    public static final int DEFAULT_FLAG = 0;

    /**
     * recordingStarted is set at the end of every startRecording call, including the call that
     * only requests permission. noteRecorded is cleared when prepare fails.
     */
    public boolean recordingStarted=false, noteRecorded=false,playing=false ;
    public MediaRecorder recorder;
    public MediaPlayer     player;

    /**
     * First set in onCreate to "recording<millis>.3gp". Each successful start replaces it with
     * "recording_<millis>.3gp"; for example, millis 12345 gives recording_12345.3gp. So every
     * recording gets a new file.
     */
    public String outputFilePath;

    public TextView statusText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_note);
        Button recordAgainButton=findViewById(R.id.btnRecord);
        Button stopButton=findViewById(R.id.btnStop);
        Button playButton=findViewById(R.id.btnPlay);
        exitButton=findViewById(R.id.btnExit);
        Button submit=findViewById(R.id.btnSubmit);

        statusText=findViewById(R.id.txtStatus);

        outputFilePath= new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                "recording"+ System.currentTimeMillis() +".3gp").getAbsolutePath();

        recordAgainButton.setOnClickListener(new RecordingClickListener(this, recordAgainButton, submit, playButton, stopButton, 0));
        stopButton.setOnClickListener(new RecordingClickListener(this, recordAgainButton, submit, playButton, stopButton, 1));
        playButton.setOnClickListener(new RecordingClickListener(this, recordAgainButton, submit, playButton, stopButton, 2));
        submit.setOnClickListener(new VoiceNoteClickListener(this, 0));
        exitButton.setOnClickListener(new VoiceNoteClickListener(this, 1));

    }


    public final void startRecording() {
        int res1 = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int res2 = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        boolean askPermission=false;
        // Below API level 30, both storage write and audio recording permissions must be granted.
        // From API level 30 on, only audio recording is checked.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R){
            // Android 10 and below
            if( res1 == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED)
            {
                askPermission=false;
            }else{
                askPermission=true;
            }
        }else{
            if( res2 == PackageManager.PERMISSION_GRANTED)
            {
                askPermission=false;
            }else{
                askPermission=true;
            }
        }
        if(!askPermission)
        {
            File musicDir = this.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            // If the external music directory is unavailable, the path set in onCreate is kept.
            if (musicDir != null) {
                File output = new File(musicDir,
                        "recording_" + System.currentTimeMillis() + ".3gp");
                outputFilePath = output.getAbsolutePath();
            }

            // A new recorder is created on each start. Its setters follow MediaRecorder's required
            // order: source before format, format before encoder and output file, and all of these
            // before prepare and start.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFilePath);

            // On IOException the recorder is released but the field still refers to it. The exit
            // button is re-enabled so the user can leave.
            try {
                recorder.prepare();
                recorder.start();   // Recording is now started
            } catch (IOException e) {
                Log.e("TAG", "prepare() failed");
                recorder.release();
                exitButton.setEnabled(true);
                noteRecorded=false;
            }
        }else{
            // Recording does not start after the dialog: the result handler below only shows a
            // toast, so the user must press record again once permission is granted.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R){
                // Android 10 and below
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }else{
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
            }
        }

        recordingStarted= true;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Leaving while recording or playing frees the microphone and the player.
        if (recorder != null) recorder.release();
        if (player != null) player.release();
    }

    /**
     * The grant results follow the order of the requested array. Index 0 is audio recording; below
     * API level 30, index 1 is storage write. The length check keeps the single-permission request
     * from reading past the end.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {


        if(requestCode==10){
            if (grantResults.length > 0) {
                boolean permissionOne = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                // Android 11 and above only request one permission
                boolean permissionTwo  = grantResults.length > 1 && (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                /*android 10*/
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R){
                    if( permissionOne && permissionTwo )
                    {
                        Toast.makeText(this.getApplicationContext(), "Permission Granted", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(this.getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }else{
                    if( permissionOne )
                    {
                        Toast.makeText(this.getApplicationContext(), "Permission Granted", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(this.getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }


            }
        }




    }













}
