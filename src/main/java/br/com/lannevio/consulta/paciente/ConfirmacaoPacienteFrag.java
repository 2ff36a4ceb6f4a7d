/*
 * Shows a dialog where the user confirms a patient's phone and e-mail, pre-filled from the
 * GrupoFamiliaTO passed in the arguments. On confirm, the phone must have at least 10 digits and
 * the e-mail must match the platform e-mail pattern. If the device is online, the values go into
 * two fields, the dialog closes and the inner Processo task starts. Processo writes those values
 * into the same GrupoFamiliaTO, updates the local record through GrupoFamiliaDAO and posts them to
 * the atualizaPaciente route. The two fields carry the data from the click handler to the task, so
 * they are set before the task is created.
 */
package br.com.lannevio.consulta.paciente;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.persistencia.po.GrupoFamiliaPO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.Mask;
import br.com.lannevio.util.RequestHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.mobile.R;

import java.util.HashMap;
import java.util.Map;

public class ConfirmacaoPacienteFrag extends DialogFragment {

	public static final String TAG_FRAG = "fragmentConfirmacaoConsultaFrag";
	private AnalyticsHelper analyticsHelper;
	private CustomizacaoCliente customizacaoCliente;
	private View viewPrincipal;
	private GrupoFamiliaTO grupoFamiliaTO;
	/**
	 * Phone as typed by the user with the mask removed; Processo reads it on its background
	 * thread.
	 */
	private String nrTelefoneInformado;
	private String nrEmailInformado;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		analyticsHelper = new AnalyticsHelper(this.getActivity());
		analyticsHelper.trackScreen(R.string.confirmacao_de_paciente);
		customizacaoCliente = new CustomizacaoCliente(getActivity());
		// The title is removed and the window made transparent so the inflated layout's own header
		// and shape act as the dialog frame.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Taps outside the dialog do not close it; the cancel button and a successful confirm do.
		getDialog().setCanceledOnTouchOutside(false);
		viewPrincipal = inflater.inflate(R.layout.ly_confirmar_paciente_dialog, null);
		// Precondition: the arguments must hold this parcelable, because the next lines call its
		// getters without a null check.
		grupoFamiliaTO = getArguments().getParcelable("GrupoFamiliaTOParam");
		final AQuery aq = new AQuery(viewPrincipal);
		aq.id(R.id.textview_paciente).text(grupoFamiliaTO.getNome());
		// The mask watcher is attached before the stored phone is written, so the initial digits
		// are formatted as well.
		TextWatcher watcher = Mask.insertMascaraTelefone(aq.id(R.id.edittext_telefone).getEditText());
		aq.id(R.id.edittext_telefone).getEditText().addTextChangedListener(watcher);
		// A null stored phone becomes an empty string, and any formatting is stripped so the
		// watcher applies the mask once.
		aq.id(R.id.edittext_telefone).text(StringHelper.removeNaoNumerico(grupoFamiliaTO.getTelefone() != null ? grupoFamiliaTO.getTelefone() : ""));
		aq.id(R.id.edittext_mail).text(grupoFamiliaTO.getEmail());
		aq.id(R.id.informacao_confirmacao).text(customizacaoCliente.getAgendamentoConfirmacaoDados());
		aq.id(R.id.textview_header).text(customizacaoCliente.getTxtTituloConfirmarDadosAgendamento());
		aq.id(R.id.button_cancelar).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				analyticsHelper.trackButton("Cancelar confirmação paciente", AnalyticsHelper.CategoriaTracker.CONSULTAS);
				getDialog().dismiss();
			}
		});
		aq.id(R.id.button).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				analyticsHelper.trackButton("Confirmação paciente", AnalyticsHelper.CategoriaTracker.CONSULTAS);
				// For example, "(11) 98765-4321" becomes "11987654321", 11 digits, which passes.
				// "8765-4321" gives 8 digits and is rejected as missing the area code.
				String phoneNumber = StringHelper.removeNaoNumerico(aq.id(R.id.edittext_telefone).getEditText().getText().toString());
				if (phoneNumber.length() < 10) {
					Toast.makeText(getActivity(), "Número de telefone inválido. Verifique se colocou o DDD corretamente.", Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(aq.id(R.id.edittext_mail).getText()) && Patterns.EMAIL_ADDRESS.matcher(aq.id(R.id.edittext_mail).getText()).matches()) {
					// When offline, a popup is shown and the dialog stays open with the user's
					// input.
					if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
						nrTelefoneInformado = Mask.unmask(aq.id(R.id.edittext_telefone).getText().toString());
						nrEmailInformado = aq.id(R.id.edittext_mail).getText().toString();
						getDialog().dismiss();
						// The task starts only if at least one of the two values is non-blank.
						if (StringHelper.isNotBlank(nrTelefoneInformado) || StringHelper.isNotBlank(nrEmailInformado)) {
							AsynctaskHelper.executeAsyncTask(new Processo());
						}
					}
				} else {
					Toast.makeText(getActivity(), R.string.email_invalido, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The header background is tinted with the client theme color, which requires that
		// background to be a GradientDrawable.
		if(customizacaoCliente.getFontColorTheme() != null){
			((GradientDrawable) viewPrincipal.findViewById(R.id.textview_header).getBackground()).setColor(customizacaoCliente.getFontColorTheme());
		}
		return viewPrincipal;
	}

	/**
	 * Saves the confirmed contact data locally, then sends it to the server. Any exception is
	 * logged and yields false.
	 */
	class Processo extends AsyncTask<Void, String, Boolean> {

		private static final String TAG = "ProcessoSendConfirmaPaciente";
		// Taken while the dialog is still attached: the task runs after it is dismissed.
		private final Context context = getActivity();

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				Map<String, String> requestWSParam = new HashMap<String, String>();
				// The internal system id comes from the login attached to this family member.
				requestWSParam.put("ID_SISTEMA_INTERNO", grupoFamiliaTO.getLoginTO().getID_SISTEMA_INTERNO());
				requestWSParam.put("PAC_MAT", grupoFamiliaTO.getMatricula());
				requestWSParam.put("PAC_TEL", nrTelefoneInformado);
				requestWSParam.put("PAC_EMAIL", nrEmailInformado);
				// The old registration number is sent only when it is present.
				if (StringHelper.isNotBlank(grupoFamiliaTO.getMatriculaAntiga())) {
					requestWSParam.put("PAC_MATR_ANTIGO", grupoFamiliaTO.getMatriculaAntiga());
				}
				// Only non-blank values overwrite the object, which is the same instance read from
				// the dialog arguments.
				if (StringHelper.isNotBlank(nrTelefoneInformado)) {
					grupoFamiliaTO.setTelefone(nrTelefoneInformado);
				}

				if (StringHelper.isNotBlank(nrEmailInformado)) {
					grupoFamiliaTO.setEmail(nrEmailInformado);
				}
				// The local record is updated before the request, so it keeps the new values even
				// if the post then fails.
				new GrupoFamiliaDAO(context).update(new GrupoFamiliaPO(grupoFamiliaTO));

				String strUrl = customizacaoCliente.getUrlBaseAgendamento() + "?route=webservice/routing/atualizaPaciente";
				RequestHelper requestHelper = new RequestHelper(context);
				requestHelper.post(TAG, strUrl, requestWSParam);
			} catch (Exception e) {
				LogHelper.log(e);
				return false;
			}

			return true;
		}

		/**
		 * The result is not used, so a failure is recorded only in the log.
		 */
		@Override
		protected void onPostExecute(Boolean backgroundOK) {
		}

	}

}
