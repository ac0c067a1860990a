/*
 * Parses a spreadsheet picked by Uri into contacts off the main thread and reports the outcome
 * through SyncCallback. parserTask starts an AsyncTask that shows a non-cancelable progress dialog
 * and calls parseExcel in the background. It then dismisses the dialog and calls onSuccess or
 * onError on the main thread. parseExcel picks a streaming parser for large files and an in-memory
 * one otherwise.
 */
package test.liruimin.utils.excel;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.List;

import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.MyUtils;

public class ExcelParserTask {

    //超过该大小时改用流式解析，单位B
    private static final int MAX_FILE_SIZE = 2 * 1024 * 1024;

    /**
     * Must be called on the main thread, as AsyncTask.execute and the progress dialog it creates
     * require.
     */
    public static void parserTask(Context context, Uri uri, String fileType, SyncCallback callback){
        new SyncExcelTask(context, uri, fileType, callback).execute();
    }

    private static class SyncExcelTask extends AsyncTask<Void, Void, List<ContactInfo>> {

        private Context context;
        private Uri uri;
        private String fileType;
        private ProgressDialog progressDialog;
        private String errorMessage;
        private SyncCallback callback;

        public SyncExcelTask(Context context, Uri uri, String fileType, SyncCallback callback) {
            this.context = context;
            this.uri = uri;
            this.fileType = fileType;
            this.callback = callback;
        }

        /**
         * 执行任务前调用
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在读取文件，请稍候...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<ContactInfo> doInBackground(Void... voids) {
            try {
                // A null result is how failure reaches onPostExecute; errorMessage carries the
                // reason across to the main thread.
                return parseExcel(context, uri, fileType);
            } catch (ExcelParseException e) {
                errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ContactInfo> contactInfos) {
            super.onPostExecute(contactInfos);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (contactInfos != null) {
                callback.onSuccess(contactInfos);
            } else {
                // Uses a generic message when no exception message was recorded.
                callback.onError(errorMessage == null?"文件读取失败！":errorMessage);
            }
        }
    }


    public interface SyncCallback {
        void onSuccess(List<ContactInfo> contactInfos);

        void onError(String error);
    }

    public static List<ContactInfo> parseExcel(Context context, Uri uri, String fileType) throws ExcelParseException {
        try {
            long fileSize = MyUtils.getFileSize(context, uri);
            if (fileSize > MAX_FILE_SIZE) {
                return ExcelStreamParserUtil.parseExcelStream(context, uri, fileType);
            } else {
                return ExcelParserUtil.parser(context, uri, fileType);
            }
        } catch (Exception e) {
            // Every exception, including an ExcelParseException from either parser, is wrapped
            // again with a prefix, so the user sees the prefix followed by the inner message.
            throw new ExcelParseException("文件解析失败：" + e.getMessage());
        }
    }

}
