package br.com.bellalio.wifi.library.behaviours;

import android.content.Context;
import android.content.SharedPreferences;

import app.res.ResourceKeys;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

/**
 * Tudo que tiver relação com as preferências do usuário.
 *
 */
public class PreferencesBehaviour extends MCareWelrolioBehaviour {

	private static final long serialVersionUID = -817441937462819240L;

	/**
	 * Preferences load inside the constructor, so the superclass must already have set context.
	 */
	public PreferencesBehaviour(Context context) {
		super(context);
		
		// Carregando preferências do usuario.
		loadPreferences();
	}
	

	/**
	 * Carrega as preferências do usuario.
	 */
	private void loadPreferences(){
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(ResourceKeys.preference_name), Context.MODE_PRIVATE);
		String temp = "";
		
		// An empty or missing value keeps the superclass setting.
		temp = sharedPreferences.getString(context.getString(ResourceKeys.key_realm_prefix), "");
		if (temp.compareTo("") != 0)
			setRealmPrefix(temp);
		
		temp = sharedPreferences.getString(context.getString(ResourceKeys.key_realm_suffix), "");
		if (temp.compareTo("") != 0)
			setRealmSuffix(temp);
		
		temp = sharedPreferences.getString(context.getString(ResourceKeys.key_logoff_url), "");
		if (temp.compareTo("") != 0)
			setLogoffUrl(temp);
		
		// Integer.valueOf throws NumberFormatException on a non-numeric value, which aborts
		// construction.
		temp = sharedPreferences.getString(context.getString(ResourceKeys.key_follow_redirects_limit), "");
			if (temp.compareTo("") != 0)
				setFollowRedirectsLimit(Integer.valueOf(temp));
		
		
		// An empty sequence matches every SSID, because startsWith, endsWith and contains all
		// accept "".
		ssid = sharedPreferences.getString(context.getString(ResourceKeys.Key_ssid_char_sequence), "");
		
		String tempPosition = sharedPreferences.getString(context.getString(ResourceKeys.Key_ssid_position), "");
		// A missing or unrecognised value leaves position null, and isOwnSsid then always returns
		// false.
		position = SSID_POSITION.getType(context, tempPosition);
	}
	
	
	private String ssid;
	
	/**
	 * Posição em que a sequência de caracteres deve aparecer no SSID.
	 *
	 */
	public enum SSID_POSITION{
		
		BEGINNING(ResourceKeys.beginning),
		END(ResourceKeys.end),
		ANYWHARE(ResourceKeys.anywhare),
		;
		
		int textId;
		
		private SSID_POSITION(int textId) {
			this.textId = textId;
		}
		
		/**
		 * Verifica se a sequência aparece no SSID na posição indicada.
		 */		
		public boolean compare(String grepBytes, String ssid){

			if (this == BEGINNING)
				return ssid.startsWith(grepBytes);
			else if (this == END)
				return ssid.endsWith(grepBytes);
			else 
				return ssid.contains(grepBytes);
		}
		
		/**
		 * Retorna o nome do Enum dependendo de seu valor textId
		 */
		public String getName(Context c){
			return c.getString(textId);
		}
		
		/**
		 * Retorna o enum correspondente ao tipo 
		 * @return Enum, ou null se nenhum corresponder
		 */
		public static SSID_POSITION getType(Context c, String type){
			SSID_POSITION values[] = values();
			for (int i = 0; i < values.length; i++){
				// Compares against the current resource text exactly, case-sensitively.
				if (values[i].getName(c).compareTo(type) == 0)
					return values[i];
			}
			
			return null;
		}
		
	}
	
	private SSID_POSITION position;
	
	@Override
	public boolean isOwnSsid(String ssidEncripted) {
		
		// Both the candidate and the stored sequence are upper-cased, so the match ignores
		// case.
		String temp = WifiUtil.removeQuotes(ssidEncripted).toUpperCase();
		
		if (position == null)
			return false;
		
		return position.compare(this.ssid.toUpperCase(), temp);
	}

	@Override
	public boolean isEapSimSsid(String ssid) {
		// This behaviour never reports an SSID as EAP-SIM.
		return false;
	}

	

}
