/*
 * Creates new .m4a output files for recordings and removes the latest one. getOutputFile picks a
 * folder and a time-stamped base name by type, opens the file for writing, and saves the base name
 * in MySharedPreferences. deleteFile later reads that saved name back to rebuild the path, so it
 * targets the file created by the most recent getOutputFile call.
 */
package com.example.voicechanger.util;

import android.content.Context;
import android.util.Log;

import com.example.voicechanger.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveFile {
    private Context context;

    public SaveFile() {
    }

    public SaveFile(Context context) {
        this.context = context;
    }


    /**
     * Type 0 names the file after the app in the studio folder; type 1 uses a REC_ prefix in the
     * record-and-text folder.
     */
    public FileDescriptor getOutputFile(int type) throws FileNotFoundException {
        FileDescriptor vFD = null;
        try {
            File mOutputFolder = null;
            String output = "";
            if (type == 0) {
                mOutputFolder = new GetFileConvert(context).getFolderStudio();
                // The stamp is whole seconds, so 12345678 ms gives a name ending in _12345; two
                // calls in the same second produce the same name.
                output = context.getString(R.string.app_name) + "_" + (int) (System.currentTimeMillis() / 1000);


            } else if (type == 1) {
                mOutputFolder = new GetFileConvert(context).getFolderRecordAndText();
                output = "REC_" + (int) (System.currentTimeMillis() / 1000);
            }

            File vFile = new File(mOutputFolder, output + ".m4a");
            FileOutputStream vStream = new FileOutputStream(vFile);
            vFD = vStream.getFD();
            // Only the base name is stored, without folder or extension; deleteFile adds both
            // back.
            new MySharedPreferences(context).setPath(output);
            Log.d("=====>34534543", "getOutputFile: " + vFile.getPath());
        } catch (IOException exception) {
            exception.printStackTrace();
            Log.d("=====>34534543", "getOutputFile: " + exception.getMessage());
        }
        // Returns null when opening the file throws IOException, because the error is logged
        // instead of rethrown.
        return vFD;
    }

    public void deleteFile() {
        // Rebuilds the path from the last saved base name with ".m4a", in the studio folder.
        String s = new GetFileConvert(context).getFolderStudio().getPath() + "/" + new MySharedPreferences(context).getPath() + ".m4a";
        new File(s).delete();
        Log.d("====>34534523333", "delete: " + s);

    }
}
