/*
 * Runs a password-recovery screen where the user enters a CPF and a birth date. A click checks
 * that both are filled and that the date parses, then starts the inner Processo task on the thread
 * pool, cancelling any earlier one. The task shows a loading dialog and posts the unmasked CPF,
 * the date and any stored push token to the recuperarSenha endpoint, then parses the reply. The
 * result is a server-failure dialog, the server's criticisms, or a confirmation naming the e-mail
 * the instructions went to, whose OK button finishes the activity.
 */
package com.bradebex.mobile2.smile.login;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.login.recuperarsenha.RecuperarSenhaUsuarioTO;
import br.com.lannevio.to.AlertaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.Mask;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;
import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.mobile.R;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecuperaSenhaSmile extends FragmentExtended {
	private static final String TAG = "RecuperarSenha";
	private CustomizacaoCliente customizacaoCliente;

	private Button button;
	private EditText campoCpf;
	private EditText campoNascimento;
	private Date dtNascimento;
	private Processo processo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Rebuilt each time the view is created; the task reads it on the worker thread to get the
		// base login URL.
		customizacaoCliente = new CustomizacaoCliente(getActivity());
		View viewPrincipal = inflater.inflate(R.layout.ly_recuperar_senha_smile, container, false);

		campoCpf = viewPrincipal.findViewById(R.id.edittext_cpf);
		campoNascimento = viewPrincipal.findViewById(R.id.edittext_data);
		button = viewPrincipal.findViewById(R.id.button);

		return viewPrincipal;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Masks are attached here, after onCreateView has looked up the fields.
		FieldHelper.insertMask("##/##/####", campoNascimento);
		FieldHelper.insertMask("###.###.###-##", campoCpf);

		button.setOnClickListener(v -> onClick());
	}

	public void onClick() {

		// Blank fields are reported before any parsing, and only a ParseException from the date is
		// caught, which is shown as an invalid date.
		if (FieldHelper.isBlank(campoCpf) || FieldHelper.isBlank(campoNascimento)) {
			AlertAndroid.showConfirmDialogPadrao(getActivity(), R.string.preencha_todos_os_campos);
		} else {

			try {
				dtNascimento = DataHelper.parse(campoNascimento.getText().toString());

				// Cancelling the earlier task makes its onPostExecute return early, so only the
				// newest reply reaches the screen.
				if (processo != null) {
					processo.cancel(true);
				}

				processo = new Processo();
				// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of
				// on the default serial executor.
				processo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} catch (ParseException e) {
				AlertAndroid.showConfirmDialogPadrao(getActivity(), R.string.data_invalida);
			}
		}
	}

	class Processo extends AsyncTask<Void, String, Boolean> {

		private String documento;
		/**
		 * Filled only when doInBackground returns true, and onPostExecute reads it only in that
		 * case.
		 */
		protected RetornoListaComCriticaGenericWS<RecuperarSenhaUsuarioTO, AlertaTO> parsed;

		@Override
		protected void onPreExecute() {
			DialogCarregando dialog = new DialogCarregando();
			dialog.show(getFragmentManager(), "DialogCarregando");

			// Read on the UI thread; the mask is stripped later in the background.
			documento = campoCpf.getText().toString();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// Sem conexão não há resposta a tratar
				if (!FragmentExtended.isOnline(getActivity())) {
					return false;
				}

				try {
					// Reuses the shared ObjectMapper from ProcessoConfiguracao instead of building
					// one per request.
					ObjectMapper mapper = ProcessoConfiguracao.mapper;

					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
					Map<String, String> values = new HashMap<String, String>();
					String doc = Mask.unmask(documento);
					values.put("documento", doc);
					// The unmasked CPF is sent as both documento and matricula.
					values.put("matricula", doc);
					values.put("nascimento", DataHelper.format(dtNascimento, DataHelper.FormatoData.YYYYtcMMtcDD));
					String regId = sharedPreferences.getString("pref_reg_id", null);
					// The token key is left out of the form entirely when no push token is stored.
					if (regId != null) {
						values.put("token", regId);
					}

					String url = customizacaoCliente.getUrlBaseLogin() + "recuperarSenha";
					RequestHelper rh = new RequestHelper(getActivity());
					String json = rh.post("RecuperarSenha", url, values);
					// The anonymous TypeReference subclass keeps the generic arguments, so Jackson
					// builds RecuperarSenhaUsuarioTO items and AlertaTO criticisms.
					parsed = mapper.readValue(json,
							new TypeReference<RetornoListaComCriticaGenericWS<RecuperarSenhaUsuarioTO, AlertaTO>>() {
							});

				} catch (UnknownHostException e) {
					// An unknown host returns false without logging, while other exceptions are
					// logged first.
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

			if (isCancelled()) {
				return;
			}
			FragmentManager fm = getFragmentManager();
			Fragment frag = fm.findFragmentByTag("DialogCarregando");
			if (frag != null) {
				fm.beginTransaction().remove(frag).commitAllowingStateLoss();
			}

			// Every false result, whether offline or failed, shows the same server-access failure
			// dialog.
			if (!result.booleanValue()) {
				AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
				fm.beginTransaction().add(dialog, "AlertDialogFragment").commitAllowingStateLoss();
			} else {
				if (parsed.getStatus() == false) {
					Fragment critica = CriticaFrag.getInstance(parsed.getCriticaList());
					fm.beginTransaction().add(critica, null).commitAllowingStateLoss();
				} else {
					// Falls back to the word cadastrado when the reply lists no user; otherwise
					// the first user's e-mail is formatted into the instructions message.
					String email = "cadastrado";
					if (!parsed.getData().isEmpty()) {
						RecuperarSenhaUsuarioTO usuario = parsed.getData().get(0);
						email = usuario.getEmailBeneficiario();
					}
					String mensagem = getActivity().getString(R.string.mensagem_enviada_instrucoes, email);
					AlertDialogFragment dialog = AlertDialogFragment.newInstance(getActivity().getString(R.string.mensagem_enviada), null, mensagem);
					dialog.setOnClickPositiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// Confirming the message ends the activity that hosts the recovery
							// screen.
							getActivity().finish();
						}
					});
					fm.beginTransaction().add(dialog, "AlertDialogFragment").commitAllowingStateLoss();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling on destroy makes a pending onPostExecute return without touching the fragment
		// that is gone.
		if (processo != null) {
			processo.cancel(true);
		}
	}
}
