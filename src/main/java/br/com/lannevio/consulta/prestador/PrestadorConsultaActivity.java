/*
 * Lists the providers available for a consultation search. The activity hosts Frag and passes its
 * intent extras on as the fragment's arguments. When the device is online, Frag starts Processo,
 * which builds request parameters with montarParametros, posts them to the prestadorDisponivel
 * route and parses the JSON reply into a RetornoListaWS. onPostExecute then shows one of three
 * outcomes: an error dialog, the server's critique messages, or the list, filled through
 * PrestadorConsultaAdapter with each alert shown as a card toast. Tapping a row shows that
 * provider's alert if it has one; otherwise it opens AgendaConsultaActivity with the search filter
 * and the chosen provider.
 */
package br.com.lannevio.consulta.prestador;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.consulta.AgendaConsultaActivity;
import br.com.lannevio.consulta.PesquisaConsultaFiltroTO;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.AlertaTO;
import br.com.lannevio.to.PrestadorConsultaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaWS;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.johnpersano.supertoasts.SuperCardToast;
import com.bradebex.mobile.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PrestadorConsultaActivity extends ContainerFragActivity {

	@Override
	public String getActivityTitle() {
		return getString(R.string.medicos_disponiveis);
	}

	@Override
	public Fragment getFragment() {
		Fragment result = instantiateFragment();
		// The extras pass through unchanged, so the fragment reads the filter under the key the
		// caller used.
		result.setArguments(getIntent().getExtras());
		return result;
	}

	/**
	 * Subclasses can override this to supply a different fragment while keeping the argument
	 * handling.
	 */
	protected Fragment instantiateFragment() {
		return new Frag();
	}

	static public class Frag extends ListFragment {

		/**
		 * Kept so that onDestroy can cancel a load that is still running.
		 */
		private Processo processo;
		private View viewPrincipal;
		/**
		 * Inflated here but attached in onActivityCreated, once the list view and its parent
		 * exist.
		 */
		private View emptyView;
		protected CustomizacaoCliente customizacaoCliente;
		private PesquisaConsultaFiltroTO filtroTO;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			new AnalyticsHelper(getActivity()).trackScreen(R.string.medicos_disponiveis);
			viewPrincipal = inflater.inflate(R.layout.ly_list_prestador_consulta, null);
			emptyView = inflater.inflate(R.layout.ly_empty_list, null);
			customizacaoCliente = new CustomizacaoCliente(getActivity());
			TextView subtitulo = emptyView.findViewById(R.id.textview_subtitulo);
			subtitulo.setText(customizacaoCliente.getTxNenhumPrestador());
			filtroTO = getArguments().getParcelable("filtroPesquisaConsultaTO");
			// When offline, only a toast is shown and no load starts.
			if (FragmentExtended.isOnline(getActivity())) {
				processo = new Processo();
				AsynctaskHelper.executeAsyncTask(processo);
			} else {
				FragmentExtended.toastResource(getActivity(), R.string.offline);				
			}
			return viewPrincipal;
		}

		@Override
		public void onListItemClick(ListView listView, View view, int position, long id) {
			if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
				PrestadorConsultaTO prestadorConsultaTO = ((PrestadorConsultaAdapter) listView.getAdapter()).getItem(position);
				// A non-blank alert blocks navigation: the alert text is shown instead of the
				// schedule screen.
				if (StringHelper.isNotBlank(prestadorConsultaTO.getAlerta())) {
					AlertAndroid.showCriticaDialog(this.getContext(), prestadorConsultaTO.getAlerta());
				} else {
					Intent atIntent = new Intent(getActivity(), AgendaConsultaActivity.class);
					atIntent.putExtra("filtroPesquisaConsultaTO", filtroTO);
					// The cast selects the Parcelable overload of putExtra.
					atIntent.putExtra("PrestadorConsultaTO", (Parcelable) prestadorConsultaTO);
					startActivity(atIntent);
				}
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (processo != null) {
				// Cancelling with interruption stops the request, and the isCancelled guard keeps
				// a late result away from a destroyed fragment.
				processo.cancel(true);
			}
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((ViewGroup) getListView().getParent()).addView(emptyView);
			getListView().setEmptyView(emptyView);
			emptyView.setVisibility(View.GONE);
		}

		class Processo extends AsyncTask<Void, String, Boolean> {

			/**
			 * Passed to RequestHelper.post along with the URL.
			 */
			private static final String TAG = "ProcessoLoadPrestador";

			/**
			 * Written in doInBackground and read in onPostExecute; it stays null when the
			 * background step returns false.
			 */
			private RetornoListaWS<PrestadorConsultaTO> retornoWS;

			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					// Connectivity is checked again on the worker thread; a false result leads to
					// the error dialog.
					if (FragmentExtended.isOnline(getActivity())) {
						ObjectMapper mapper = ProcessoConfiguracao.mapper;
						// The parametric type makes Jackson build the records as
						// PrestadorConsultaTO objects inside RetornoListaWS.
						JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaWS.class, PrestadorConsultaTO.class);
						Map<String, String> requestWSParam = montarParametros();
						String strUrl = customizacaoCliente.getUrlBaseAgendamento() + "?route=webservice/routing/prestadorDisponivel";
						RequestHelper requestHelper = new RequestHelper(getActivity());
						String jSon = requestHelper.post(TAG, strUrl, requestWSParam);
						// A failed request or unparseable JSON throws, is logged by the catch
						// block and returns false.
						retornoWS = mapper.readValue(jSon, type);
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
			protected void onPostExecute(Boolean backgroundOK) {
				if (isCancelled()) {
					return;
				}
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				if (!backgroundOK) {
					// Allowing state loss lets the dialog be added even if the activity saved its
					// state while the request ran.
					ft.add(AlertDialogFragment.newInstance(R.string.informacao, R.string.erro_na_busca), "AlertDialogFragment").commitAllowingStateLoss();
					viewPrincipal.findViewById(R.id.progress).setVisibility(View.GONE);
				} else {
					// A false server status shows its critique list and leaves the list without an
					// adapter. The progress bar is hidden on both branches.
					if (!retornoWS.getStatus()) {
						AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
					} else {
						PrestadorConsultaAdapter adapter = new PrestadorConsultaAdapter(getActivity(), retornoWS.getRegistros());
						setListAdapter(adapter);
						Resources resources = getResources();
						// Each alert from the server becomes its own card toast, shown for 4500 ms
						// and dismissible by touch.
						for (AlertaTO alerta : retornoWS.getAlertaList()) {
							SuperCardToast toast = new SuperCardToast(getActivity());
							toast.setText(alerta.getDescricao());
							toast.setDuration(4500);
							toast.setTouchToDismiss(true);
							toast.setBackground(R.color.alerta_topo_background);
							toast.setTextColor(resources.getColor(R.color.primary_text));
							toast.show();
						}
					}
					viewPrincipal.findViewById(R.id.progress).setVisibility(View.GONE);
				}
			}

		}
		/**
		 * Builds the form fields for the provider search; it runs on the worker thread because it
		 * queries GrupoFamiliaDAO. When getUsaPrograma is true, ESP_ID, PROC_ID, UNI_ATE_ID,
		 * PRE_ID, DISP_ID and PROG_ID come from the selected health promotion. Otherwise they come
		 * from the consultation specialty and the local, and the program-only keys are sent as
		 * empty strings.
		 */
		protected Map<String, String> montarParametros() throws IOException {
			Map<String, String> requestWSParam = new HashMap<String, String>();
			requestWSParam.put("id_operadora", customizacaoCliente.getIdOperadora());
			// The internal system id belongs to the member currently logged in, not to the
			// searched patient.
			requestWSParam.put("ID_SISTEMA_INTERNO", new GrupoFamiliaDAO(getActivity()).findLogado().getLoginTO().getID_SISTEMA_INTERNO());
			// The date is sent as four-digit year, month and day separated by slashes.
			requestWSParam.put("DATA_DE", DataHelper.format(filtroTO.getData(), "yyyy/MM/dd"));
			if (filtroTO.getPacienteTO() != null) {
				String idPlano = filtroTO.getPacienteTO().getIdPlano();
				// The plan id is taken from getIdPlano and falls back to getIdPlanoJson only when
				// that is null.
				requestWSParam.put("CONV_ID", idPlano == null ? filtroTO.getPacienteTO().getIdPlanoJson() : idPlano);
				requestWSParam.put("PAC_MATR", filtroTO.getPacienteTO().getMatricula());
				if (StringHelper.isNotBlank(filtroTO.getPacienteTO().getMatriculaAntiga())) {
					requestWSParam.put("PAC_MATR_ANTIGO", filtroTO.getPacienteTO().getMatriculaAntiga());
				}
			}
			requestWSParam.put("PRE_NOME", filtroTO.getNome());
			requestWSParam.put("ESP_ID", filtroTO.getUsaPrograma() ? filtroTO.getEspecialidadeProgramaTO().getId() : filtroTO.getEspecialidadeConsultaTO().getId());
			if(filtroTO.getEspecialidadeServicoTO()!= null){
				requestWSParam.put("SERVICO_ID", filtroTO.getEspecialidadeServicoTO().getId());
			}
			requestWSParam.put("PROC_ID", filtroTO.getUsaPrograma() ? filtroTO.getEspecialidadeProgramaTO().getPromocaoSaudeTOSelecionado().getIdProcedimentoPromocao() : filtroTO.getEspecialidadeConsultaTO().getIdProcedimento());
			// Outside program mode, a search without a selected local sends an empty UNI_ATE_ID.
			requestWSParam.put("UNI_ATE_ID", filtroTO.getUsaPrograma() ? filtroTO.getEspecialidadeProgramaTO().getPromocaoSaudeTOSelecionado().getIdLocal() : (filtroTO.getLocalConsultaTO() != null ? filtroTO.getLocalConsultaTO().getId() : ""));
			requestWSParam.put("PROMO", filtroTO.getUsaPrograma() ? "S" : "N");
			requestWSParam.put("PRE_ID", filtroTO.getUsaPrograma() ? filtroTO.getEspecialidadeProgramaTO().getPromocaoSaudeTOSelecionado().getIdPrestador() : "");
			requestWSParam.put("DISP_ID", filtroTO.getUsaPrograma() ? filtroTO.getEspecialidadeProgramaTO().getPromocaoSaudeTOSelecionado().getIdDisponibilidade() : "");
			requestWSParam.put("PROG_ID", filtroTO.getUsaPrograma() ? filtroTO.getEspecialidadeProgramaTO().getPromocaoSaudeTOSelecionado().getIdPrograma() : "");
			// EVENTO_ID ignores getUsaPrograma: it is added whenever a selected promotion carries
			// an event id.
			if(filtroTO.getEspecialidadeProgramaTO() != null && filtroTO.getEspecialidadeProgramaTO().getPromocaoSaudeTOSelecionado() != null &&
					filtroTO.getEspecialidadeProgramaTO().getPromocaoSaudeTOSelecionado().getEventoId() != null){
				requestWSParam.put("EVENTO_ID", filtroTO.getEspecialidadeProgramaTO().getPromocaoSaudeTOSelecionado().getEventoId());
			}
			return requestWSParam;
		}
	}

}
