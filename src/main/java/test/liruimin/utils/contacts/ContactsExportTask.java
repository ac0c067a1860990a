/*
 * Exports contacts to an Excel or VCF file on an AsyncTask, copies the file into the public
 * Download area, and hands the public path and the file name to the listener. The constructor
 * builds the dialog and starts the task; onPreExecute shows the dialog and onPostExecute dismisses
 * it. When isVip is not 1, at most two contacts are exported.
 */
package test.liruimin.utils.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import test.liruimin.utils.excel.ContactsToExcel;
import test.liruimin.utils.utils.FileUtils;
import test.liruimin.utils.utils.StringUtils;
import test.liruimin.utils.utils.VcfUtils;

public class ContactsExportTask {

    private Activity activity;
    private ProgressDialog pd;
    private OnContactsExportListener listener;
    private Type type;
    /**
     * Written in doInBackground and read in onPostExecute; it stays null when no file was
     * produced.
     */
    private String displayName;
    private int isVip;
    private String appName;

    public enum Type {Excel, Vcf}

    public ContactsExportTask(Activity activity, String appName, List<ContactInfo> list, int isVip, Type type, OnContactsExportListener listener) {
        this.activity = activity;
        this.appName = appName;
        this.isVip = isVip;
        this.type = type;
        this.listener = listener;
        initProgressDialog();
        new ExportAsyncTask().execute(list);
    }


    private void initProgressDialog() {
        pd = new ProgressDialog(activity);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Matches the publishProgress steps 1, 3 and 5 below.
        pd.setMax(5);
        pd.setMessage("正在生成文件,请稍候...");
    }

    private void showProgressDialog() {
        pd.show();
    }

    private void dismissProgressDialog() {
        pd.dismiss();
    }

    public interface OnContactsExportListener {
        void onContactsExport(String savePath, String displayName);
    }

    @SuppressLint("StaticFieldLeak")
    private class ExportAsyncTask extends AsyncTask<List<ContactInfo>, Integer, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pd.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(List<ContactInfo>... lists) {
            // Copied first so that subList never gives a view of the caller's list.
            List<ContactInfo> contactList = new ArrayList<>(lists[0]);
            // Any isVip other than 1 keeps only the first two contacts; lists of two or fewer pass
            // through whole.
            if (isVip != 1 && contactList.size() > 2) {
                contactList = contactList.subList(0, 2);
            }
            publishProgress(1);
            String rootFilePath = null;
            switch (type) {
                case Excel:
                    rootFilePath = ContactsToExcel.exportContacts(activity, appName, contactList);
                    break;
                case Vcf:
                    rootFilePath = VcfUtils.exportVcf(activity, contactList);
                    break;
            }
            publishProgress(3);
            String savePathInPublic = null;
            if (!StringUtils.isEmpty(rootFilePath)) {
                // Takes the text after the last slash; for example, "a/b/c.vcf" gives "c.vcf".
                displayName = rootFilePath.substring(rootFilePath.lastIndexOf("/") + 1);
                savePathInPublic = FileUtils.copyPrivateToDownload(activity, rootFilePath, displayName, appName);
            }
            publishProgress(5);
            // Null when the export gave an empty path, in which case the listener gets a null path
            // and a null name.
            return savePathInPublic;
        }

        @Override
        protected void onPostExecute(String path) {
            dismissProgressDialog();
            if (listener != null) {
                listener.onContactsExport(path, displayName);
            }
        }
    }

}
