/*
 * Downloads a file with AQuery into the app's external files directory, then opens it as a PDF,
 * showing a cancelable progress dialog meanwhile. doInBackground only starts the download. The
 * AjaxCallback later dismisses the dialog and either opens the file or shows a toast. Cancelling
 * the task aborts that stored callback, and a success that arrives after cancellation does not
 * open the file. A true result means the download was started, not that it finished.
 */
package br.com.lannevio.configuracao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.util.LogHelper;
import br.com.tcsistemas.common.net.HttpHelper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradebex.mobile.R;

import java.io.File;
import java.util.Map;

public class ProcessoDownloadAndOpenPDF extends AsyncTask<Void, String, Boolean>{

	private static final String TAG = "ProcDownOpenPDF";
	
	private Activity context;
	private ProgressDialog progressDialog;
	private String url;
	private String localFile;
	private AjaxCallback callback;
	private Map<String, String> params;
	
	public ProcessoDownloadAndOpenPDF(Activity context, String url, Map<String, String> params, String localFile) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.localFile = localFile;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.baixando_));
		progressDialog.setCancelable(true);
		progressDialog.show();
	};

	@Override
	protected void onCancelled() {
		// callback is null when cancelled before doInBackground created it, hence the check.
		super.onCancelled();
		if (callback != null){
			callback.abort();
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
        try {
    	    if (FragmentExtended.isOnline(context)){
				AQuery aQuery = new AQuery(context);

				// The callback opens this same File object, so the name given as localFile decides
				// where the PDF is saved and read.
				final File target = new File(context.getExternalFilesDir(null), localFile);
				
				String queryString = HttpHelper.getQueryString(this.params);
				
					LogHelper.log(TAG, url);
				LogHelper.log(TAG, queryString);
				
				callback = new AjaxCallback<File>() {
					public void callback(String urlAC, File object, AjaxStatus status) {
						// A null file means the download failed, which dismisses the dialog and
						// shows the no-data toast whatever the cancel state.
						if (object != null){
							if (!isCancelled()){
								if (progressDialog.isShowing()) progressDialog.dismiss();
								FragmentExtended.abrirPdf(context, target);
							}
						} else {
							if (progressDialog.isShowing()) progressDialog.dismiss();
							FragmentExtended.toastResource(context, R.string.na_foi_possivel_buscar_dados_pela_internet);
						}
					};
				};
				
				// Builds the address by appending "?" and the encoded params, so url must not
				// already carry a query string.
				aQuery.progress(br.com.lannevio.smilesaude.R.id.progress).download(this.url+"?"+queryString, target, callback);
    	    }else{
        		// When offline, nothing is downloaded and the task still returns true.
        		if (progressDialog.isShowing()) progressDialog.dismiss();
        		FragmentExtended.toastResource(context, R.string.offline);
        	}
        } catch (Exception e) {
        	LogHelper.log(e);
        	
        	if (progressDialog.isShowing()) progressDialog.dismiss();
        	
        	return false;
        }
        
        return true;
	}
}
