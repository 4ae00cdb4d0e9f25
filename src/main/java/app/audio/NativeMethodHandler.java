/*
 * Routes platform method-channel calls to one of three groups chosen by kind: decoding, app
 * utilities, or transcoding. Decode and transcode calls check their path arguments, then hand a
 * task to the activity's executor, and that task answers the result later. Utility calls run on
 * the calling thread and reply at once, except saveDocument. saveDocument parks its result and
 * source path on the activity and opens the system create-document screen, leaving the reply for
 * that activity result. Any method outside the selected group gets notImplemented.
 */
package app.audio;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cz.obteto.diktafon.MainActivity;
import cz.obteto.diktafon.RecordingForegroundService;

import support.ServiceCompat;

import results.MethodResult;

import channels.MethodCall;
import channels.MethodCallHandler;

import tasks.DecodeTask;

public final class NativeMethodHandler implements MethodCallHandler {
  // 0: decoding, 1: settings, document saving and the recording service, otherwise: transcoding.
  public final int kind;
  public final MainActivity activity;

  public NativeMethodHandler(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodResult result) {
    switch (kind) {
      case 0: {
        if (!call.method.equals("decodeToF32")) {
          result.notImplemented();
          return;
        }
        String input = (String) call.argument("input");
        String output = (String) call.argument("output");
        if (input == null || output == null) {
          result.error("bad_args", "input/output paths required", null);
          return;
        }
        // No reply here: the result belongs to the task, which must answer it exactly once.
        activity.executor.execute(new DecodeTask(activity, input, output, result, 2));
        return;
      }
      case 1: {
        switch (call.method) {
          case "openAppSettings":
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
            result.success(null);
            return;
          case "saveDocument": {
            String source = (String) call.argument("source");
            String name = (String) call.argument("name");
            String mime = (String) call.argument("mime");
            if (source == null || name == null) {
              result.error("bad_args", "source/name required", null);
              return;
            }
            // A non-null callback means an earlier save is still unanswered; rejecting the call
            // keeps that stored result from being overwritten and lost.
            if (activity.callback != null) {
              result.error("busy", "another save is in progress", null);
              return;
            }
            // Both fields are set before the picker opens, so they are in place when the activity
            // result for REQ_SAVE_DOCUMENT comes back.
            activity.callback = result;
            activity.pendingPath = source;
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Without a mime argument the document is offered as application/zip.
            intent.setType(mime == null ? "application/zip" : mime);
            intent.putExtra(Intent.EXTRA_TITLE, name);
            activity.startActivityForResult(intent, MainActivity.REQ_SAVE_DOCUMENT);
            return;
          }
          case "startRecordingService": {
            String title = (String) call.argument("title");
            String channelName = (String) call.argument("channelName");
            // Reports whether the service could be started.
            boolean started = false;
            try {
              Intent intent = new Intent(activity, RecordingForegroundService.class);
              intent.putExtra("title", title);
              intent.putExtra("channelName", channelName);
              // From Android O, starting a service from the app normally goes through
              // startForegroundService, which gives the service time to promote itself to the
              // foreground.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceCompat.startForegroundService(activity, intent);
              } else {
                activity.startService(intent);
              }
              started = true;
            } catch (Exception e) {}
            result.success(started);
            return;
          }
          case "stopRecordingService":
            activity.stopService(new Intent(activity, RecordingForegroundService.class));
            result.success(null);
            return;
          // Unknown names fall out of the inner switch to the notImplemented reply below.
          default:
            break;
        }
        result.notImplemented();
        return;
      }
      default: {
        if (!call.method.equals("transcodeToAac")) {
          result.notImplemented();
          return;
        }
        String input = (String) call.argument("input");
        String output = (String) call.argument("output");
        Integer bitRateArgument = (Integer) call.argument("bitRate");
        // bitRate is optional and defaults to 48000; a missing input or output still fails below.
        int bitRate = bitRateArgument != null ? bitRateArgument.intValue() : 48000;
        if (input == null || output == null) {
          result.error("bad_args", "input/output paths required", null);
          return;
        }
        activity.executor.execute(new TranscodeTask(activity, input, output, bitRate, result));
        return;
      }
    }
  }
}
