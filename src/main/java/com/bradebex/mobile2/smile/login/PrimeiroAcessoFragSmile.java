/*
 * Runs a first-access sign-up screen. The user types a birth date, a CPF, a password and its
 * confirmation, and the button stays dimmed and disabled until all four fields are non-blank. A
 * click validates the input and then starts the inner Processo task, cancelling any earlier one.
 * The task copies the field values on the UI thread and posts them, with the push token from
 * default shared preferences, to the criarAcesso endpoint. It parses the reply into retorno, and
 * back on the UI thread it shows a generic error or the server's criticisms, or sets RESULT_OK and
 * finishes the activity.
 */
package com.bradebex.mobile2.smile.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.login.LoginParsedTO;
import br.com.lannevio.login.ProcessoLogin;
import br.com.lannevio.to.AlertaTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;
import br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper;
import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.mobile.R;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PrimeiroAcessoFragSmile extends FragmentExtended {
	private static final String TAG = "PrimeiroAcessoSmile";
	private EditText campoNascimento;
	private EditText campoDocumento;
	private EditText campoSenha;
	private EditText campoConfirmaSenha;
	private Button button;
	private Processo processo;
	private View viewPrincipal;
	/**
	 * Set by the click handler just before a task starts and read later by doInBackground, so it
	 * must hold the date of the current request.
	 */
	private Date dataNascimentoDate = null;
	private LoginParsedTO loginParsedTOPrimeiroAcesso;
	private FuncionalidadeTP funcionalidadeRedirectTP;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			loginParsedTOPrimeiroAcesso = (LoginParsedTO) getArguments().getSerializable("loginParsedPAram");
			// Stays null when the fragment has no arguments, and is passed as it is to each new
			// Processo.
			funcionalidadeRedirectTP = (FuncionalidadeTP) getArguments().getSerializable("login.redirect");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPrincipal = inflater.inflate(R.layout.ly_primeiro_acesso, null);

		campoNascimento = viewPrincipal.findViewById(R.id.edittext_nascimento);
		campoDocumento = viewPrincipal.findViewById(R.id.edittext_documento);
		campoSenha = viewPrincipal.findViewById(R.id.edittext_senha);
		campoConfirmaSenha = viewPrincipal.findViewById(R.id.edittext_senha_confirma);

		// Masks format the text as the user types; the CPF is unmasked again before validation and
		// before sending.
		FieldHelper.insertMask("##/##/####", campoNascimento);
		FieldHelper.insertMask("###.###.###-##", campoDocumento);
		
		button = viewPrincipal.findViewById(R.id.button);

		/* Registrar alteração dos camops */
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateButton();
			}
		};
		// One watcher shared by all four fields re-evaluates the button after every edit in any of
		// them.
		campoNascimento.addTextChangedListener(textWatcher);
		campoDocumento.addTextChangedListener(textWatcher);
		campoSenha.addTextChangedListener(textWatcher);
		campoConfirmaSenha.addTextChangedListener(textWatcher);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure: CPF check digits,
				// password equality, date parsing, a future date, then connectivity. A request is
				// sent only if all of them pass.
				if (!CPFCNPJHelper.validaCPF(FieldHelper.unmask(campoDocumento.getText().toString()))) {
					toastResource(getActivity(), R.string.cpf_invalido);
				} else if (!campoSenha.getText().toString().equals(campoConfirmaSenha.getText().toString())) {
					toastResource(getActivity(), R.string.senha_nao_confere);
				} else {
					try {
						// If the text cannot be parsed, the click ends with an error toast and
						// dataNascimentoDate keeps its previous value.
						dataNascimentoDate = DataHelper.parse(campoNascimento.getText().toString());
					} catch (Exception e) {
						toastResource(getActivity(), R.string.erro_nascimento_invalido);
						return;
					}
					Date now = new Date();
					if (dataNascimentoDate.after(now)) {
						toastResource(getActivity(), R.string.data_invalida);
					} else if (isOnlineWithPopup(getActivity(), getFragmentManager())) {
						// Cancelling the old task makes its onPostExecute skip all UI work, so
						// only the newest request can close dialogs or finish the activity.
						if (processo != null) {
							processo.cancel(true);
						}
						processo = new Processo(getActivity(), getFragmentManager(), funcionalidadeRedirectTP);
						AsynctaskHelper.executeAsyncTask(processo);
					}
				}
			}
		});

		/* Deixar o botão desativado caso campos estejam vazios */
		updateButton();

		return viewPrincipal;
	}

	/**
	 * Each instance serves one click, because an AsyncTask can run only once, so the click handler
	 * always builds a fresh one.
	 */
	class Processo extends ProcessoLogin {

		private String documento;
		private String senha;

		public Processo(Activity activity, FragmentManager fm, FuncionalidadeTP funcionalidadeRedirectTP) {
			super(activity, fm, funcionalidadeRedirectTP);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Field values are copied here on the UI thread because doInBackground runs on a
			// worker thread and must not touch views.
			documento = FieldHelper.unmask(campoDocumento.getText().toString());
			senha = campoSenha.getText().toString();
		}

		@Override
		protected Boolean doInBackground(UsuarioTO... params) {
			try {
				if (FragmentExtended.isOnline(PrimeiroAcessoFragSmile.this.getActivity())) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						// Lets a single JSON object be read where the reply model expects a list.
						mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

						Map<String, String> values = new HashMap<String, String>();
						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(PrimeiroAcessoFragSmile.this.getActivity());
						// regId is null when no push token has been stored, and it is then put
						// into the map as null.
						String regId = sharedPreferences.getString("pref_reg_id", null);
						values.put("token", regId);
						values.put("mshash", customizacaoCliente.getMsHash());
						// The unmasked CPF fills both matricula and documento.
						values.put("matricula", documento);
						values.put("nascimento", DataHelper.format(dataNascimentoDate, DataHelper.FormatoData.YYYYtcMMtcDD));
						values.put("documento", documento);
						values.put("senha", senha);
						
						String url = customizacaoCliente.getUrlBaseLogin() + "criarAcesso";
						RequestHelper rh = new RequestHelper(PrimeiroAcessoFragSmile.this.getActivity());
						// The form carries the password, so its parameters are kept out of the logs.
						rh.setLogParams(false);
						String jsonString = rh.post("PrimeiroAcessoSmile", url, values);
						
						// Builds the type RetornoListaComCriticaGenericWS<RetornoLoginTO,
						// AlertaTO> at runtime, because a plain class literal would lose the type
						// arguments.
						JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaGenericWS.class, RetornoLoginTO.class, AlertaTO.class);
						retorno = mapper.readValue(jsonString, type);
					} catch (UnknownHostException e) {
						LogHelper.log(e);
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				LogHelper.log(e);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A cancelled task does nothing here, so a screen that was replaced or destroyed is
			// left alone.
			if (!isCancelled()) {
				Fragment frag = fm.findFragmentByTag("DialogCarregando");
				if (frag != null) {
					// commitAllowingStateLoss lets the loading dialog be removed even after the
					// activity state has been saved.
					fm.beginTransaction().remove(frag).commitAllowingStateLoss();
				}

				// False covers being offline, network errors and unparseable replies, and all of
				// them get the same generic error dialog.
				if (!result.booleanValue()) {
					AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.informacao, R.string.erro);
					fm.beginTransaction().add(dialog, "AlertDialogFragment").commitAllowingStateLoss();
				} else {
					// A reply with status false carries the server's criticisms, shown through
					// CriticaFrag. Otherwise the access was created, and the hosting activity
					// closes with RESULT_OK and an empty Intent.
					if (retorno.getStatus() == false) {
						Fragment critica = CriticaFrag.getInstance(retorno.getCriticaList());
						fm.beginTransaction().add(critica, null).commitAllowingStateLoss();
					} else {
						Intent intent = new Intent();
						PrimeiroAcessoFragSmile.this.getActivity().setResult(Activity.RESULT_OK, intent);
						PrimeiroAcessoFragSmile.this.getActivity().finish();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a late result from touching the screen after it is gone.
		if (processo != null) {
			processo.cancel(true);
		}
	}

	private void updateButton() {
		// The button is enabled only when none of the four fields is blank. For example, with the
		// confirmation empty, enabled is false and the alpha is 0.4; with all four filled, the
		// alpha is 1.0.
		boolean enabled = (!FieldHelper.isBlank(campoNascimento) && !FieldHelper.isBlank(campoDocumento) && !FieldHelper.isBlank(campoSenha) && !FieldHelper.isBlank(campoConfirmaSenha));
		button.setEnabled(enabled);
		float alpha = (enabled) ? 1.0f : 0.4f;
		FieldHelper.setAlpha(button, alpha);
	}

}
