/*
 * Switches device audio among three states, NORMAL, RINGING and IN_CALL, driven by broadcasts that
 * the static send methods address to this app's package. start registers AudioActionReceiver for
 * those three actions and starts the bluetooth handler. Each received action is stored in action,
 * and applyAudioMode then mutes or unmutes streams, requests or abandons audio focus, sets the
 * AudioManager mode and opens or closes the SCO link according to the AudioConfig. A bluetooth
 * disconnection re-enters applyAudioMode through AudioBluetoothListener with the same stored
 * action.
 */
package com.jalvatra.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.util.DeviceInfo;
import com.dalromex.vision.util.PrivateReceivers;
import com.jalvatra.audio.bluetooth.BluetoothHandler;
import com.jalvatra.audio.bluetooth.BluetoothListener;
import com.jalvatra.pjsipwrapper.AudioConfig;
import com.jalvatra.pjsipwrapper.AudioDevices;
import com.jalvatra.util.LogFacade;

public final class AudioController
{
    private BluetoothHandler bluetoothController;
    private Context context;
    private AudioManager audioManager;
    
    /**
     * Creates the handler and AudioManager but registers nothing; start must run before broadcasts
     * have any effect.
     */
    public AudioController(Context _context)
    {
        context = _context;
        bluetoothController = new BluetoothHandler(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
        
    public final void start()
    {       
        LogFacade.debug("AudioController initializing...");
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvatra.audio.RINGING");
        filter.addAction("com.jalvatra.audio.IN_CALL");
        filter.addAction("com.jalvatra.audio.NORMAL");
        // A failure is only logged, so bluetooth still starts but broadcasts are never received.
        try {PrivateReceivers.register(context, actionReceiver, filter);}
        catch (Exception e)
        {
            LogFacade.warn("AudioController error registering broadcast receiver: " + e);
        }
       
        bluetoothController.start();
        bluetoothController.setListener(bluetoothListener);
        LogFacade.debug("AudioController initialized");
    }
    
    public final void stop()
    {
        LogFacade.debug("AudioController releasing...");
        if (bluetoothController != null)
        {
            // The listener is cleared before the handler stops, so no disconnection callback
            // reaches applyAudioMode during teardown.
            bluetoothController.setListener(null);
            bluetoothController.stop();            
        }
        
        // Failure, for example when start never registered the receiver, is logged rather than
        // thrown.
        try {context.unregisterReceiver(actionReceiver);}
        catch (Exception e)
        {
            LogFacade.warn("AudioController error unregistering broadcast receiver: " + e);
        }
        LogFacade.debug("AudioController released");
    }      
     
    /**
     * Last action received; null before the first broadcast and then treated as NORMAL.
     */
    String action = null;
    /**
     * Set once IN_CALL mutes music, so a repeated IN_CALL apply, such as one after a bluetooth
     * drop, does not mute again.
     */
    private boolean musicMuted = false;
    private AudioFocusListener audioFocusListener = null;
    /**
     * At most one branch runs, chosen by string equality on a local copy of action; an action
     * matching none of them changes nothing.
     */
    void applyAudioMode()
    {
        String currentAction = action;
        if (currentAction == null)
        	currentAction = "com.jalvatra.audio.NORMAL";        
        
        if ("com.jalvatra.audio.IN_CALL".equals(currentAction))
        {            
            AudioConfig config = AudioDevices.getConfig();
            
            LogFacade.info(String.format("AudioController device %s model: %s (%s)",
                    DeviceInfo.getDevice(),
                    DeviceInfo.getModel(),
                    DeviceInfo.getBuildInfo()));
            
            LogFacade.info("AudioController configuration " + config);
            
            // Config hack 4 turns off every stream and microphone mute change in this method.
            if (!config.hasHack(4) && !musicMuted)
            {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                musicMuted = true;
            }
            if (!config.hasHack(4))
            	audioManager.setMicrophoneMute(false);
            // Focus is requested only for VoIP-only configurations; a failure is logged and the
            // setup continues.
            if (config.isVoipOnly())
            {
                try
                {
                    LogFacade.debug("AudioController requesting audio focus");
                    // One focus listener is kept so NORMAL abandons with the same listener
                    // that IN_CALL requested with.
                    if (audioFocusListener == null)
                        audioFocusListener = new AudioFocusListener(this);
                    int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
                    LogFacade.debug("AudioController requested audio focus result: " + result);
                }
                catch (Exception e)
                {
                    LogFacade.warn("AudioController request audio focus error: " + e);
                }
            }
            
            LogFacade.debug("AudioController set audio mode for configuration");
            // Plays and immediately stops a tone on the voice-call stream, releasing the generator
            // before the mode is set.
            if (config.hasHack(2))
            {
                ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 1);
                tg.startTone(41);
                tg.stopTone();               
                tg.release();
            }     
            
            // While an SCO link is up the mode is left alone.
            if (!bluetoothController.isConnected())
            {
                int mode = config.resolveAudioMode();
                
                // galaxy hack
                int mp = config.resolveAudioMode();
                boolean hack = config.hasHack(1);
                // Example: with hack 1 and a resolved MODE_NORMAL, the mode goes to MODE_IN_CALL
                // and then MODE_NORMAL; a resolved MODE_IN_CALL is set once.
                if (mp != AudioManager.MODE_IN_CALL && hack)
                {                    
                    LogFacade.info("AudioController applying galaxy hack");
                    setAudioMode( AudioManager.MODE_IN_CALL);                                   
                }
                setAudioMode(mode);
            }
            else
                LogFacade.debug("AudioController set audio mode for configuration skipped (bluetooth connected)");            
            
            if (!config.hasHack(4))
                audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
        }
        
        if ("com.jalvatra.audio.NORMAL".equals(currentAction))
        {                      
            AudioConfig config = AudioDevices.getConfig();
            
            // Only VoIP-only configurations requested focus in IN_CALL, so only they abandon it
            // here.
            if (config.isVoipOnly())            
            {
                int result = audioManager.abandonAudioFocus(audioFocusListener);
                LogFacade.debug("AudioController abandoned audio focus result: " + result);
            }
            
            setAudioMode(AudioManager.MODE_NORMAL);
            if (!config.hasHack(4))
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            // Cleared even when hack 4 skipped the unmute, so the next IN_CALL starts fresh.
            musicMuted = false;
            // Closes an SCO link opened at RINGING.
            if (bluetoothController.isConnected())
                bluetoothController.setConnected(false);
        }
        
        // The SCO link is opened only when the API level allows it and the user setting enables
        // bluetooth.
        if ("com.jalvatra.audio.RINGING".equals(currentAction))
        {
            LogFacade.debug("Bluetooth checking...");
            boolean supported = BluetoothHandler.isSupported();
            boolean enabled = VippieApplication.getSettings().isBluetoothEnabled();                        
            LogFacade.debug(String.format("Bluetooth supported:%b enabled:%b", supported, enabled));
            if (supported && enabled)
                bluetoothController.setConnected(true);            
        }
    }   
    
    /**
     * The only place the mode is changed, so each change is logged.
     */
    private void setAudioMode(int mode)
    {
        LogFacade.verbose("AudioManager setting audio manager mode: " + mode);
        audioManager.setMode(mode);
    }
    
    public static void sendRinging(Context context)
    {
        sendBroadcast(context, new Intent("com.jalvatra.audio.RINGING"));       
    }
        
    public static void sendInCall(Context context)
    {
        sendBroadcast(context, new Intent("com.jalvatra.audio.IN_CALL"));
    }
    
    public static void sendNormal(Context context)
    {
        sendBroadcast(context, new Intent("com.jalvatra.audio.NORMAL"));
    }
    
    /**
     * setPackage limits delivery to this app; send failures are logged, never thrown.
     */
    private static void sendBroadcast(Context context, Intent intent)
    {        
        try
        {   
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        catch (Exception e)
        {
            LogFacade.warn(String.format("AudioController error sending broadcast:%s e:%s", intent.getAction(), e));
        }
    }
            
    /**
     * These instances hold the controller and are the same ones registered in start and removed in
     * stop.
     */
    private BroadcastReceiver actionReceiver = new AudioActionReceiver(this);      
    
    private BluetoothListener bluetoothListener = new AudioBluetoothListener(this);    
}
