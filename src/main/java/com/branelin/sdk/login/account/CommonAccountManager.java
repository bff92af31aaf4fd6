/*
 * Keeps one process-wide history of CommonAccount entries, keyed by game account id and stored in
 * one encrypted file in the app's files directory. getInstance makes the single instance and
 * passes the context on every call, so initialisation happens once, the first time a non-null
 * context arrives. Initialisation reads the key for this install and loads the file into the
 * LinkedHashMap. Every later save writes the whole map back to the file. setCurrentAccount keeps
 * the active account in memory only, while getOrderedLoginHistroy and getLastAccount read the
 * stored map sorted by last login time.
 */
package com.branelin.sdk.login.account;

import android.content.Context;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.encrypt.AESencryptUtil;
import com.valderia.core.utils.encrypt.Base64;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class CommonAccountManager {

	static  CommonAccountManager instance ;
	
	private CommonAccountManager() {

	}
	
	
	/**
	 * The check outside the lock skips locking once initialisation is done, and the check inside
	 * stops a thread that waited on the lock from loading a second time. A null context leaves the
	 * flag false, so a later call can still initialise. A failure is only printed and still sets
	 * the flag, so PATH can stay null and saveToFile then returns false.
	 */
	private void initHistroyAccount(Context context) {
		if(hadInitHistroy)
			return;
		if(context == null)
			return;
		synchronized (AcccountFileName) {
			if(hadInitHistroy)
				return;
			try {
				myPrivateKey = getKey(context);
				PATH = context.getFilesDir().getAbsolutePath() + File.separator + AcccountFileName;
				loadFromFile();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			hadInitHistroy = true;
		}
		
	}

	/**
	 * The context is passed on every call, so an instance first made with a null context is set up
	 * on the first later call that supplies one.
	 */
	public static CommonAccountManager getInstance(Context context) {
		if(instance != null) {
			instance.initHistroyAccount(context);
			return instance;
		}
		synchronized (CommonAccountManager.class) {
			if(instance != null) {
				instance.initHistroyAccount(context);
				return instance;
			}
			instance = new CommonAccountManager();
			instance.initHistroyAccount(context);
			return instance;
		}
	}
	
	
	protected String PATH = null;
	 private final String AcccountFileName = ".a.pt";
	 private String myPrivateKey = null;
	 private LinkedHashMap<String, CommonAccount> accountHistroyMap = new LinkedHashMap<String, CommonAccount>();
	 private CommonAccount currentAccount = null;
	 Boolean hadInitHistroy = false;
	 
	 /**
	  * This installation's own key, made at random on first use and kept in the app's private
	  * preferences, so the history file cannot be read with a key that ships in the package.
	  */
	 private String getKey(Context context) {
		 String key = PreferencesUtil.getString(context, AcccountFileName);
		 if (key == null) {
			 // The UUID's dashes are removed, which leaves 32 hex characters as the AES key
			 // string.
			 key = UUID.randomUUID().toString().replace("-", "");
			 PreferencesUtil.putString(context, AcccountFileName, key);
		 }
		 return key;
	 }
	
	 /**
	  * 从文件中载入
	  */
	 private boolean loadFromFile()
	  {
		boolean shouldSaveAgain = false;
	    FileInputStream hFile = null;
	    try {
	      FileUtils.makeDirs(PATH);
	      hFile = new FileInputStream(PATH);
	    } catch (FileNotFoundException e) {
	      hFile = null;
	    }
	    if (hFile != null)
	    {
	      try
	      {
	        String encryptedString = FileUtils.readFileAsString(hFile);
	        AESencryptUtil aesUtil = new AESencryptUtil(myPrivateKey);
	        // Decryption comes before Base64 decoding, the reverse of the order saveToFile uses.
	        String itemsSource = aesUtil.decryptForHexString(encryptedString);
	        String jsonContent = Base64.decode(itemsSource, "UTF-8");
	        JSONObject accountObj = new JSONObject(jsonContent);
	        // accounts already in memory must be written back together with the loaded ones
	        if (accountHistroyMap.size() > 0)
	          shouldSaveAgain = true;
	        for (Iterator it = accountObj.keys(); it.hasNext();) {
	          String key = (String)it.next();
	          String valStr = JsonUtil.getString(accountObj, key, null);
	          // A bad entry is skipped and the rest still load; an id already in the map gets the
	          // value from the file but keeps its place in the map's order.
	          try {
	        	 CommonAccount account = CommonAccount.parseStoreInfo(valStr);
	        	 accountHistroyMap.put(key, account);
	          } catch (Throwable e) {
	        	  e.printStackTrace();
	          }
	        }
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	        // If the file cannot be decrypted or parsed as a whole, the map keeps its previous
	        // contents and nothing is written back.
	        return false;
	      } finally {
	        try {
	          hFile.close();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }
		  if(shouldSaveAgain)
			  saveToFile();
	    }
	    return true;
	  }

	 /**
	  * 缓存数据到磁盘
	  */
	  protected boolean saveToFile()
	  {
	    // PATH is null until initialisation has succeeded, so saving before that writes nothing.
	    if (PATH == null) {
	      return false;
	    }

	    FileUtils.makeDirs(PATH);

	    FileOutputStream hFile = null;
	    try {
	      // Opening the stream empties the existing file, so every save rewrites the whole history
	      // from the map.
	      hFile = new FileOutputStream(PATH);
	    } catch (Exception e) {
	      hFile = null;
	    }
	    if (hFile != null)
	    {
	      try
	      {
	        JSONObject itemsOJ = new JSONObject();
	        for (String key : accountHistroyMap.keySet()) {
	        	// Each account is stored as a JSON string nested inside the outer object, which is
	        	// the form parseStoreInfo reads back on load.
	        	String itemOJ = accountHistroyMap.get(key).toJsonString();
	          itemsOJ.put(key, itemOJ);
	        }
	        String jsonContent = itemsOJ.toString();
	        // The JSON is Base64-encoded first and then AES-encrypted to hex with the key for this
	        // install.
	        jsonContent = Base64.encode(jsonContent, "UTF-8");
	        AESencryptUtil aesUtil = new AESencryptUtil(myPrivateKey);
	        String encryContent = aesUtil.encryptForHexString(jsonContent);
	        FileUtils.writeStringToFile(hFile, encryContent);
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	        return false;
	      } finally {
	        try {
	          hFile.close();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }
	      return true;
	    }
	    return false;
	  }
	  
	  
	  
	  public void setCurrentAccount(CommonAccount account, boolean needSave) {
			currentAccount = account;
			// A null account still becomes current but leaves the previous "account_id" global
			// parameter in place.
			if(account != null){
				String accountId = account.getGameAccountId();
				JMData.setGlobalParam("account_id", accountId);
			}
			if(needSave) {
				saveAccount(account);
			}
		}
		
		public CommonAccount getCurrentAccount() {
			return currentAccount;
		}
		
		public boolean saveAccount(CommonAccount account) {
			cleanHistroyAccount();
			try {
				accountHistroyMap.put(account.getGameAccountId(), account);
				return saveToFile();
			} catch (Throwable e) {
			}
			return false;
		}
		
		public boolean deleteAccount(CommonAccount account) {
			try {
				// A null account makes getGameAccountId throw; the exception is caught and false
				// is returned.
				accountHistroyMap.remove(account.getGameAccountId());
				return saveToFile();
			} catch (Exception e){
			}
			return false;
		}
		
		/**
		 * Returns null when the history is empty.
		 */
		public  CommonAccount getLastAccount() {
			List<CommonAccount> list = getOrderedLoginHistroy();
			if(list.size()>0){
				return list.get(0);
			}
			return null;
		}

		public int getHistroyAccountLen() {
			return accountHistroyMap.size();
		}
		
		public boolean cleanHistroyAccount() {
			accountHistroyMap.clear();
			saveToFile();
			if(PATH != null){
				File file = new File(PATH);
				try {
					if (file.exists() && file.isFile() )
						file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			return true;
		}

		/**
		 * Sorts a copy, so the map's own order never changes. For example, last login times 100,
		 * 300 and 200 come out as 300, 200, 100. Equal times compare as 0, and because the sort is
		 * stable they keep their map order.
		 */
		public List<CommonAccount> getOrderedLoginHistroy() {
			List<CommonAccount> tempList = new ArrayList<CommonAccount>();
			tempList.addAll(accountHistroyMap.values());
			Collections.sort(tempList, new Comparator<CommonAccount>(){
				@Override
				public int compare(CommonAccount lhs, CommonAccount rhs) {
					// The latest login comes first, which getLastAccount reads.
					if(lhs.getLastLoginTime() > rhs.getLastLoginTime()) {
						return -1;
					}
					return lhs.getLastLoginTime() < rhs.getLastLoginTime() ? 1 : 0;
				}
			});
			return tempList;
		}
	  
		
		
	 
}
