/*
 * Runs in the background to fetch the app's remote configuration, save it locally and report one
 * of four status codes. onPreExecute adds a loading dialog fragment unless getShowProgress is
 * overridden to return false. doInBackground sends the stored configuration version, the app
 * version code and an optional card reduction factor. When the reply holds a "registros" object,
 * it saves that version and the raw JSON, refreshes the customization, resets the user's last
 * validation date, broadcasts a refresh, checks for a required upgrade and caches contacts once.
 * The preferences field is set in doInBackground and read by buscaContatos, so buscaContatos only
 * works when called from there.
 */
package br.com.lannevio.configuracao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.common.OperadoraTP;
import br.com.lannevio.contato.ProcessoLoadContato;
import br.com.lannevio.persistencia.dao.ConfiguracaoDAO;
import br.com.lannevio.persistencia.dao.ContatoDAO;
import br.com.lannevio.persistencia.dao.ContatosItensDAO;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.persistencia.po.ConfiguracaoPO;
import br.com.lannevio.persistencia.po.ContatoItensPO;
import br.com.lannevio.persistencia.po.ContatoPO;
import br.com.lannevio.persistencia.po.UsuarioPO;
import br.com.lannevio.to.ConfiguracaoTO;
import br.com.lannevio.to.ContatoTO;
import br.com.lannevio.to.ContatosItensTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.CarteirinhaHelper;
import br.com.lannevio.util.ConfigurationHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bradebex.mobile.R;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ProcessoConfiguracao extends AsyncTask<Void, String, Integer>{
	
	/**
	 * IntDef limits annotated ints to these four status values, and SOURCE retention means lint
	 * checks them while nothing is checked at runtime.
	 */
	@IntDef({SUCESSO, ERRO, DESATUALIZADO, INEXISTENTE})
	@Retention(RetentionPolicy.SOURCE)
	public @interface ProcessoConfiguracaoST{}

	protected Context context;
	protected DialogCarregando progress;
	protected AlertDialog.Builder builder;
	/**
	 * Assigned at the start of doInBackground; buscaContatos reads it, so it is null until the
	 * task has run.
	 */
	private SharedPreferences defaultSharedPreferences;

	public final static int SUCESSO = 1;
	public final static int ERRO = 0;
	public final static int DESATUALIZADO = 2;
	public final static int INEXISTENTE = 3;
	private final FragmentManager fragmentManager;

	private static final String TAG = "ProcessoConfiguracao";

    /**
     * One static mapper, set up once in the static block. ACCEPT_SINGLE_VALUE_AS_ARRAY lets a
     * single JSON object fill a list field, and disabling FAIL_ON_UNKNOWN_PROPERTIES keeps extra
     * server fields from failing the parse.
     */
    public static ObjectMapper mapper = new ObjectMapper();
    	static{
    		mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
    		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    	}
	
	public ProcessoConfiguracao(Context context, FragmentManager fragmentManager) {
		this.context = context;
		this.fragmentManager = fragmentManager;
	}
	
	@Override
    protected void onPreExecute() {
        // commitAllowingStateLoss lets the dialog fragment be added even after the host has saved
        // its state, where a plain commit would throw.
        if (getShowProgress() && !isCancelled()){
        	progress = DialogCarregando.instantiate((String) null, context.getString(R.string.configurando_aplicativo));
		    fragmentManager.beginTransaction().add(progress, "DialogCarregando").commitAllowingStateLoss();
		    builder = new AlertDialog.Builder(context);
		}
    }
	
	@Override
	protected Integer doInBackground(Void ... params) {
		
		defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = defaultSharedPreferences.edit();

		// When offline, no request is made and the finally block is skipped; control falls through
		// to the final return of SUCESSO.
		if (FragmentExtended.isOnline(context)){
		
			try{
	        	
	        	Map<String, String> parameters = new HashMap<>();
	        	parameters.put("key",  ConfigurationHelper.getConfigurationKey());

				// Stays 0 if the package lookup fails, so the server then receives appVersion "0".
				int versaoAtual = 0;
				try{
					versaoAtual = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				}catch(PackageManager.NameNotFoundException e){
	        		LogHelper.log(e);
	        	}

				float verificaPercentualReducaoDisplayCarteirinha = CarteirinhaHelper.verificaPercentualReducaoDisplayCarteirinha(context, CarteirinhaHelper.PORTRAIT);
				// The factor is saved and sent only when positive; zero or a negative value leaves
				// the stored pref as it was and omits reduz_carteirinha.
				if (verificaPercentualReducaoDisplayCarteirinha > 0){
					edit.putFloat("pref_fator_reducao", verificaPercentualReducaoDisplayCarteirinha);
					edit.apply();
					parameters.put("reduz_carteirinha", String.valueOf(verificaPercentualReducaoDisplayCarteirinha));
				}

				parameters.put("appVersion", String.valueOf(versaoAtual));
	        	// Defaults to 0 when no configuration has been saved yet, so a first run sends
	        	// versao "0".
	        	int versao = defaultSharedPreferences.getInt("pref_versao_configuracao", 0);
	        	parameters.put("versao", String.valueOf(versao));
	        	parameters.put("plataforma", "android");

		     	RequestHelper requestHelper = new RequestHelper(context);
		     	
		     	String json = requestHelper.get(TAG, "https://config.example/plataforma_beneficiario/rede_credenciada/servicos/versao4/guia-config.php", parameters);
		     	
		     	// Expects a reply shaped like {"resultado": {"registros": {...}}}.
		     	// ResultadoWrapper unwraps the outer object, and ConfiguracaoWrapper maps
		     	// "registros" to ConfiguracaoTO. If either key is missing, the task returns
		     	// INEXISTENTE; if parsing throws, it returns ERRO.
		     	ConfiguracaoWrapper configuracaoWrapper = mapper.readValue(json, ResultadoWrapper.class).configuracaoWrapper;
		     	
		     	if (configuracaoWrapper != null && configuracaoWrapper.getConfiguracaTO() != null){
		     		ConfiguracaoTO configuracaTO = configuracaoWrapper.getConfiguracaTO();
		     		edit.putInt("pref_versao_configuracao", configuracaTO.getVersao());
                    FirebaseCrashlytics.getInstance().setCustomKey("config", configuracaTO.getVersao());
                    edit.apply();

		     		// Parses the same JSON again as a tree so that the raw "registros" node,
		     		// rather than the mapped object, is stored. findValue returns the first
		     		// "registros" field found at any depth.
		     		JsonNode jsonNode = mapper.readTree(json).findValue("registros");
		     		
		     		// Existing rows are cleared before the new one is created, so one
		     		// configuration row remains, tagged with the new version.
		     		ConfiguracaoDAO dao = new ConfiguracaoDAO(context);
		     		dao.removeAll();
		     		ConfiguracaoPO po = new ConfiguracaoPO(configuracaTO.getVersao(), jsonNode.toString());
		     		dao.remove(po);
		     		dao.create(po);
		     		
		     		CustomizacaoCliente.refreshConfiguracao(context);

		     		UsuarioDAO usuarioDAO = new UsuarioDAO(context);
		     		UsuarioTO usuarioTO = usuarioDAO.findUsuario();

		     		if (usuarioTO != null) {
		     			// Date(0) is the epoch, so any check against this date treats the last
		     			// validation as long past.
		     			usuarioTO.setDtUltimaValidacao(new Date(0));
		     			usuarioDAO.update(new UsuarioPO(usuarioTO));
		     		}

		     		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.getRefreshConfiguracao()));
		     		
		     		// Checked only after the configuration is saved and broadcast, so
		     		// DESATUALIZADO still leaves the new configuration in place; the contact cache
		     		// step is then skipped.
		     		if (CustomizacaoCliente.needUpgrade(context, configuracaTO)){
		     			return DESATUALIZADO;
		     		}
		     		// buscaContatos sets pref_cache_contatos to true before its request, so the
		     		// download runs only once even if it fails.
		     		if (!defaultSharedPreferences.getBoolean("pref_cache_contatos", false)){
		     			try{
		     				buscaContatos();
		     			} catch (Exception e) {
			        		LogHelper.log(e);
			        	}
		     		}
		     		
		     		return SUCESSO;
		     	} else
		     		return INEXISTENTE;
	        	
	        }catch (Exception e) {
	        	// Any exception from the request, the parse or the DAOs ends here with ERRO.
	        	LogHelper.log(e);
	        	return ERRO;
	        }finally {
	        	// The finally block runs after every return inside the try, including ERRO and
	        	// INEXISTENTE. Errors here are only logged and do not change the status already
	        	// chosen.
	        	try{
					CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(context);
					String idOperadora = customizacaoCliente.getIdOperadora();
					// Only for the operator whose code parses to this OperadoraTP constant: it
					// fetches emergency data from the customization's second specific URL with no
					// parameters and stores it through EmergenciaPrefs.
					if (idOperadora != null && OperadoraTP.UNIMED_NERS == OperadoraTP.parseByCodigo(idOperadora)){
						JavaType javaType = mapper.getTypeFactory().constructType(EmergenciaTO.class);
						String urlFuncEspecifica2 = customizacaoCliente.getUrlFuncEspecifica2();
						EmergenciaTO emergenciaTO = mapper.readValue(new RequestHelper(context).get(TAG, urlFuncEspecifica2, new HashMap<String, String>()), javaType);
						EmergenciaPrefs.setEmergenciaTO(context, emergenciaTO);
					}
	        	} catch (Exception e) {
	        		LogHelper.log(e);
	        	}
	        }
		}
		
		// Reached only on the offline path.
		return SUCESSO;
	}

	/**
	 * Replaces the local contacts and their items with the full list from the server, using the
	 * operator id and hash from CustomizacaoCliente.
	 */
	private void buscaContatos() {
		SharedPreferences.Editor edit = defaultSharedPreferences.edit();
		edit.putBoolean("pref_cache_contatos", true);
		edit.apply();
		ContatoDAO contatoDAO = new ContatoDAO(context);
		ContatosItensDAO contatosItensDAO = new ContatosItensDAO(context);

		CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(context);
        String url = customizacaoCliente.getUrlBaseServicos() + "busca_todos_contatos.php";
        
        String idOperadora = customizacaoCliente.getIdOperadora();
        
        Map<String, String> mHashtMap = new HashMap<>();
        mHashtMap.put("id_operadora", idOperadora);
        mHashtMap.put("mshash", customizacaoCliente.getMsHash());
        
		try {
			String json = new RequestHelper(context).get(TAG, url, mHashtMap);
			
			ProcessoLoadContato.ContatoWrapper contatoWrapper = mapper.readValue(json, ProcessoLoadContato.ContatoWrapper.class);
			
			List<ContatoTO> lista = contatoWrapper.lista;
			
			// Items are deleted before their contacts, and both only after the reply has parsed.
			// An IOException is logged and keeps the old cache, while other exceptions propagate
			// to the caller, which logs them.
			contatosItensDAO.removeAll();
			contatoDAO.removeAll();

			for (ContatoTO contatoTO : lista) {
				contatoDAO.create(new ContatoPO(contatoTO));
				for (ContatosItensTO contatosItensTO : contatoTO.getItens()){
					contatosItensDAO.create(new ContatoItensPO(contatosItensTO));
				}
			}
			
		} catch (IOException e) {
			LogHelper.log(e);
		}
	}

	/**
	 * Hook that subclasses may override to run without the loading dialog.
	 */
	public boolean getShowProgress() {
		return true;
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static class ConfiguracaoWrapper{

		/**
		 * Maps the "registros" object inside "resultado" to ConfiguracaoTO; unknown fields beside
		 * it are ignored.
		 */
		@JsonProperty("registros")
		private ConfiguracaoTO configuracaTO;

		public ConfiguracaoTO getConfiguracaTO() {
			return configuracaTO;
		}

		public void setConfiguracaTO(ConfiguracaoTO configuracaTO) {
			this.configuracaTO = configuracaTO;
		}
	}
	
	private static class ResultadoWrapper{
		@JsonProperty("resultado")
		ConfiguracaoWrapper configuracaoWrapper;
	}
}
