/*
 * Shows the About screen. The container activity supplies Frag and the title. Frag fills the HTML
 * about text from the customization and builds a version line from the app's version name and
 * code, the stored configuration version and an OTA mark. It also wires three tap handlers: one on
 * the version text, one on the operator logo and one on the vendor logo.
 */
package br.com.lannevio.configuracao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.noticia.WebviewActivity;
import br.com.lannevio.persistencia.dao.OperadoraDAO;
import br.com.lannevio.persistencia.po.OperadoraPO;
import br.com.lannevio.to.OperadoraTO;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.ConfigurationHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.mobile.R;

public class SobreActivity extends ContainerFragActivity {

	@Override
	public FragmentExtended getFragment() {
		return new Frag();
	}
	
	@Override
	public String getActivityTitle() {
		return getResources().getString(R.string.sobre);
	}
	
	public static class Frag extends FragmentExtended {

		private static final String TAG = "SobreFragment";
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			new AnalyticsHelper(getContext()).trackScreen(R.string.sobre);
			
			View view = inflater.inflate(R.layout.ly_sobre, null, false);
		    AQuery aQuery = new AQuery(view);

			// Both values keep these defaults if the package lookup fails, giving an empty name
			// and code 0 in the version line.
			String versionName = "";

		    int versionCode = 0;
	        try {
	        	PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
	        	versionCode = pInfo.versionCode;
		        versionName = pInfo.versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	        	LogHelper.log(e);
	        }

			SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// Same preference that ProcessoConfiguracao writes; it reads 0 before any
			// configuration has been downloaded.
			int versaoConfiguracao = defaultSharedPreferences.getInt("pref_versao_configuracao", 0);

			CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getContext());
			aQuery.id(R.id.textview_about).text(Html.fromHtml(customizacaoCliente.getHtmlSobre()));

			// The versao_ resource takes three arguments: the name, the code and the configuration
			// version.
			String versao = getString(R.string.versao_, versionName, String.valueOf(versionCode), String.valueOf(versaoConfiguracao));
			if (ConfigurationHelper.isOta()){
				versao += " OTA";
			}

			// Every fifth tap on the version shows the push registration token
			aQuery.id(R.id.textview_version).text(versao).clicked(new View.OnClickListener() {
				// The counter lives in this listener, so it restarts at 0 whenever the view is
				// recreated. The dialog shows "Token: null" when no token is stored.
				int count = 0;

				@Override
				public void onClick(View v) {
					count += 1;
					if (count % 5 == 0) {
						String msg = "Token: " + defaultSharedPreferences.getString("pref_reg_id", null);
						new AlertDialog.Builder(getActivity()).setMessage(msg).create().show();
					}
				}
			});
			
			aQuery.id(R.id.logo_cliente).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does nothing unless a stored operator exists and its site_url is not blank;
					// otherwise the page opens in WebviewActivity.
					OperadoraDAO operadoraDAO = new OperadoraDAO(getContext());
					OperadoraPO operadoraPO = operadoraDAO.find();
					if (operadoraPO != null){
						OperadoraTO operadoraTO = operadoraPO.getOperadoraTO();
						if (StringHelper.isNotBlank(operadoraTO.getSite_url())) {
							Intent intent = new Intent(getContext(), WebviewActivity.class);
							intent.putExtra("param_url_to_open", operadoraTO.getSite_url());
							startActivity(intent);
						}
					}
				}
			});
			
			aQuery.id(R.id.layout_logo).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a fixed address in WebviewActivity, titled with the mobile_saude
					// string.
					Intent intent = new Intent(getContext(), WebviewActivity.class);
					intent.putExtra("param_url_to_open","http://www.vendor.example");
					intent.putExtra("param_title",getString(R.string.mobile_saude));
					startActivity(intent);
				}
			});
			
			// Only visibility is changed; the click listener stays attached even when the logo is
			// hidden.
			int vis = View.VISIBLE;
			if (! customizacaoCliente.isMostrarLogoLanneVio()){
				vis = View.GONE;
			}
			
			aQuery.id(R.id.layout_logo).visibility(vis);
			
			return view;
		}
		
	}

}
