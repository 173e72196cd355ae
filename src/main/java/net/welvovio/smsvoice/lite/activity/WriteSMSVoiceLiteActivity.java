package net.welvovio.smsvoice.lite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class WriteSMSVoiceLiteActivity extends Activity implements
		AdapterView.OnItemLongClickListener {
	private boolean continuo = false;
	private static final int ENVIAR = 0;
	private static final int FALAR_MSG = 1;
	private static final int FALAR_CONTATOS = 2;
	private static final int COMPRAR = 3;
	private static final int MORE = 4;

	private ImageView btnFale;
	private ImageView labelMensagem;
	private ImageView labelContatos;
	private TextView txtMsg;
	private ListView mList;

	private AdView adView;
	private List<String> destinatarios;
	private String mensagemEnvio;

	// Indentificador do intent que é usado para reconhecer uma fala
	private static final int VOICE_RECOGNITION_MSG = 0;
	/**
	 * These request codes come back in onActivityResult to tell message results from contact
	 * results. They share the values 0 and 1 with the menu ids, but the two are never compared
	 * with each other.
	 */
	private static final int VOICE_RECOGNITION_CONTACT = 1;

	/**
	 * AdMob
	 **/
	private void adMob() {
		// Criar um objeto AdView.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// Pesquiser para um banner.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMob);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	/** Verifica se o usuario deseja avaliar o aplicativo **/
	private void pontuacao() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// The prompt shows while "mostrarPopUpLite" is missing or true. "Yes" and "never" both set
		// it to false; "no" leaves it, so it is asked again after the next send.
		boolean mostrarPopUp = preferences.getBoolean("mostrarPopUpLite", true);
		
		if (mostrarPopUp) {

			AlertDialog.Builder alerta = new AlertDialog.Builder(this);
			alerta.setIcon(R.drawable.icone);
			alerta.setTitle(getText(R.string.estrelas));
			alerta.setMessage(getText(R.string.poderia));
			alerta.setPositiveButton(getText(R.string.sim),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Nao mostrar mais o pedido e abrir o market para avaliar

							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getBaseContext());
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("mostrarPopUpLite", false);
							editor.commit();

							// Opens this app's own market page for rating.
							String url = "market://details?id=net.welvovio.smsvoice.lite.activity";
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
						}
					});
			alerta.setNeutralButton(getText(R.string.nao),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Cancelled.
						}
					});
			alerta.setNegativeButton(getText(R.string.nunca),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Nao mostrar mais o pedido de avaliacao

							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getBaseContext());
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("mostrarPopUpLite", false);
							editor.commit();

						}
					});
			alerta.show();
		
		}

	}

	private void comprarVersaoPro() {

		// Toasts queue one after another, so repeating the long toast three times keeps the
		// message on screen for longer.
		this.fraseTela(this.getText(R.string.limitacao));
		this.fraseTela(this.getText(R.string.limitacao));
		this.fraseTela(this.getText(R.string.limitacao));

	}

	private void comprar() {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setIcon(R.drawable.icone);
		alerta.setTitle(getText(R.string.app_name));
		alerta.setMessage(getText(R.string.limitacao));
		alerta.setPositiveButton(getText(R.string.comprar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Abre a versao Pro no market
						abrirMarket("market://details?id=net.welvovio.smsvoice.pro.activity");
					}
				});
		alerta.setNegativeButton(getText(R.string.naoobrigado),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancelled.
					}
				});
		alerta.show();
	}

	protected boolean appInstalledOrNot(String packageName) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			// A NameNotFoundException is the only signal that the package is absent.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/** Chamada quando a activity e' criada pela primeira vez. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This runs before the layout is set. If it calls finish(), the rest of onCreate still
		// runs, so the views and the ad are set up anyway.
		verificarVoiceSearch();

		setContentView(R.layout.layout_main);

		this.mensagemEnvio = "";
		this.destinatarios = new ArrayList<String>();
		this.mList = (ListView) findViewById(R.id.listView1);
		this.txtMsg = (TextView) findViewById(R.id.txtMensagem);
		this.labelContatos = (ImageView) findViewById(R.id.labelContatos);
		this.labelMensagem = (ImageView) findViewById(R.id.labelMensagem);
		this.btnFale = (ImageView) findViewById(R.id.botaoFale);

		mList.setOnItemLongClickListener(this);
		btnFale.setVisibility(View.VISIBLE);

		adMob();
		// The purchase dialog is shown every time the activity is created.
		comprar();

	}

	private void verificarVoiceSearch() {

		try {

			String versao = Build.VERSION.RELEASE; // Versão do Android
			boolean possui = false;
			if (appInstalledOrNot("com.google.android.voicesearch.x"))
				possui = true;
			if (appInstalledOrNot("com.google.android.voicesearch"))
				possui = true;

			if (!possui) {
				// The first three characters of the release name are compared, so "2.1" and
				// "2.1-update1" both match "2.1". A release name shorter than three characters
				// throws here, and the catch below skips the market redirect.
				String possui21 = versao.substring(0, 3);
				if (possui21.trim().equalsIgnoreCase("2.1")) {
					abrirMarket("market://details?id=com.google.android.voicesearch.x");
					finish();
				} else {
					abrirMarket("market://details?id=com.google.android.voicesearch");
					finish();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*************** ENTRADA E SAIDA DE TEXTOS ******************************/
	/** Quando o botao de fala for pressionado **/
	public void fale(View v) {

		mostrarLabels();

		// Checar para ver se um reconhecimento de fala é suportado neste
		// dispositivo
		PackageManager pm = getPackageManager();

		// Verificar se existe algum aplicativo para lidar com o Intent
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

		// Reconhecimento de voz fale para texto e' suportado.
		if (activities.size() != 0) {
			// With continuo set, confirming the message goes straight on to contact recognition.
			// Choosing the message from the menu clears it, so that path stops after the message.
			continuo = true;
			// The speak button stays hidden while recognition runs. mostrarLabels shows it again
			// on cancel or after sending.
			btnFale.setVisibility(View.GONE);
			startVoiceRecognitionActivity(VOICE_RECOGNITION_MSG);

		}
		// Reconhecimento de fala fale para texto NÃO é suportado
		else {
			fraseTela(getText(R.string.reconhecimento_nao_instalado));
			finish();
		}

	}// Fim fale(View)

	/** Quando o botao de Enviar for pressionado **/
	public void enviar(View v) {

		enviar();

	}

	private void mostrarLabels() {
		String msg = (String) txtMsg.getText();

		// Mostra o label da mensagem, somente quando houver uma mensagem
		if (msg.trim().equalsIgnoreCase("")) {
			labelMensagem.setVisibility(View.GONE);

		} else {
			labelMensagem.setVisibility(View.VISIBLE);
		}

		// Mostra o label dos contatos, somente quando houver uma lista de
		// contatos de destino
		if (destinatarios.isEmpty()) {
			labelContatos.setVisibility(View.GONE);

		} else {
			labelContatos.setVisibility(View.VISIBLE);
		}

		// The speak button is shown only while both the message and the recipient list are empty.
		if (msg.trim().equalsIgnoreCase("") && destinatarios.isEmpty()) {
			btnFale.setVisibility(View.VISIBLE);
		} else {
			btnFale.setVisibility(View.GONE);
		}
	}

	/** Checar se os campos da tela estão validos **/
	private boolean camposValidos() {
		boolean retorno = true;
		String msg = (String) txtMsg.getText();

		// Both missing-field hints are joined into a single toast.
		String frase = "";
		if (msg.trim().equalsIgnoreCase("")) {
			frase += "\n" + getText(R.string.inf_msg) + "\n";
			retorno = false;
		}

		if (destinatarios.isEmpty()) {
			frase += "\n" + getText(R.string.inf_con) + "\n";
			retorno = false;
		}

		if (!frase.equalsIgnoreCase("")) {
			fraseTela(frase);

		}
		return retorno;
	}

	/** Quando o botao ENVIAR ou o menu ENVIAR for pressionado **/
	private void enviar() {

		if (camposValidos()) {
			for (String objeto : destinatarios) {
				// Each recipient has the form "name <number>", as built by the contact lookups.
				// The number is the text between the last '<' and the last '>', so "Ana
				// <555-1234>" sends to "555-1234".
				int pI = objeto.lastIndexOf("<");
				int pF = objeto.lastIndexOf(">");
				String numTelefone = objeto.substring(pI + 1, pF);

				fraseTelaCurta(getText(R.string.enviando_para) + objeto);
				// Se nao foi enviada, a mensagem e o destinatario ficam na tela
				if (!enviarSMS(numTelefone, mensagemEnvio.trim()))
					return;
			}// fim do for

			// Depois de enviar as mensagens, limpa a tela
			mensagemEnvio = "";
			destinatarios = new ArrayList<String>();
			imprimirLista();
			txtMsg.setText("");
			mostrarLabels();
			pontuacao();

		}// fim if

	}// fim enviar()

	/*******************************************************************************
	 * ESCOLHER CONTATOS DE DESTINO
	 **********************************************************************************/
	private void escolherContatos(final CharSequence[] opcoes,
			final boolean maisContatos) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getText(R.string.selecione_contatos));
		alert.setMultiChoiceItems(opcoes, null, null);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Pega lista de itens da caixa de dialogos poder pegar todos os
				// itens marcados
				ListView list = ((AlertDialog) dialog).getListView();
				// Pegar os ids dos itens marcados (checked)
				long[] ids = list.getCheckItemIds();
				for (int i = 0; i < ids.length; i++) {

					// The checked item ids are used directly as indices into opcoes, so each id
					// has to equal the item's position in the dialog list.
					String objeto = (String) opcoes[(int) ids[i]];

					// The list is replaced on every pass, so only the last checked contact stays
					// as the recipient.
					destinatarios = new ArrayList<String>();
					destinatarios.add(objeto);
					mostrarLabels();
				}// for

				imprimirLista();

				if (maisContatos) {
					startVoiceRecognitionActivity(VOICE_RECOGNITION_CONTACT);
				}

			}// onclick
		});// positive button

		alert.show();

	}

	/** Pergunta se o contato pressionado deve ser removido da lista **/
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			final int position, long id) {

		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setIcon(R.drawable.icone);
		alerta.setTitle(getText(R.string.deletar));
		alerta.setMessage(getText(R.string.deletar_pergunta));
		alerta.setPositiveButton(getText(R.string.sim),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The position in the ListView equals the index in destinatarios, because
						// imprimirLista builds the adapter straight from that list.
						destinatarios.remove(position);

						imprimirLista();
						mostrarLabels();
						fraseTela(getText(R.string.deletar_sucesso));
					}
				});
		alerta.setNegativeButton(getText(R.string.nao), null);
		alerta.show();

		return true;
	}

	/*********************** RECONHECIMENTO DE VOZ ********************************/
	/**
	 * Pergunta se os contatos encontrados pela fala estao corretos
	 */
	private void opcaoTelaContatos(CharSequence frase, final int passoAtual,
			final List<String> objeto) {

		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setIcon(R.drawable.icone);
		alerta.setTitle(getText(R.string.app_name));
		alerta.setMessage(frase);
		alerta.setPositiveButton(getText(R.string.sim_mais),
				new DialogInterface.OnClickListener() {
					// Adding more contacts is limited in the Lite version; this button only shows
					// the limit message.
					public void onClick(DialogInterface dialog, int whichButton) {
						// Mais contatos nao e' permitido na versao Lite
						comprarVersaoPro();
					}
				});
		alerta.setNeutralButton(getText(R.string.sim),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Several matches open a pick list with maisContatos false, so no further
						// recognition follows. A single match becomes the only recipient.
						if (objeto.size() != 1) {
							CharSequence[] contatos = new CharSequence[objeto
									.size()];

							for (int i = 0; i < objeto.size(); i++) {
								contatos[i] = objeto.get(i);
							}

							escolherContatos(contatos, false);

						} else {

							destinatarios = new ArrayList<String>();
							destinatarios.add(objeto.get(0));
							mostrarLabels();
							imprimirLista();
						}

					}
				});
		alerta.setNegativeButton(getText(R.string.nao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Tentar de novo o reconhecimento do contato
						startVoiceRecognitionActivity(VOICE_RECOGNITION_CONTACT);
					}
				});
		alerta.show();

	}

	private void opcaoTelaMensagem(CharSequence frase, final int passoAtual,
			final String objeto) {

		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setIcon(R.drawable.icone);
		alerta.setTitle(getText(R.string.app_name));
		alerta.setMessage(frase);
		alerta.setPositiveButton(getText(R.string.sim),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// A mensagem reconhecida passa a ser a mensagem de envio

						mensagemEnvio = objeto;
						txtMsg.setText(mensagemEnvio);
						mostrarLabels();

						if (continuo) {
							startVoiceRecognitionActivity(VOICE_RECOGNITION_CONTACT);
						}

					}
				});
		alerta.setNegativeButton(getText(R.string.nao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Tentar de novo o reconhecimento da mensagem
						startVoiceRecognitionActivity(VOICE_RECOGNITION_MSG);

					}
				});
		alerta.show();

	}// Fim opcaoTelaMensagem()

	/**
	 * Mostra uma frase na tela, durante alguns segundos */
	private void fraseTelaCurta(String frase) {

		Toast t = Toast.makeText(this, frase, Toast.LENGTH_SHORT);
		t.show();

	}// Fim fraseTelaCurta()

	/**
	 * Mostra uma frase na tela
	 * 
	 * @param frase
	 *            para mostrar na tela
	 */
	private void fraseTela(CharSequence frase) {

		Toast t = Toast.makeText(this, frase, Toast.LENGTH_LONG);
		t.show();

	}// Fim fraseTela()

	private void startVoiceRecognitionActivity(int passo) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		// A passo other than the two request codes starts nothing.
		if (passo == VOICE_RECOGNITION_MSG) {
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					getText(R.string.fale_msg));
			startActivityForResult(intent, VOICE_RECOGNITION_MSG);

		} else if (passo == VOICE_RECOGNITION_CONTACT) {
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					getText(R.string.fale_con));
			startActivityForResult(intent, VOICE_RECOGNITION_CONTACT);

		}

	}

	private List<String> nomeTelefone(String nomePesquisa) {
		List<String> retorno = new ArrayList<String>();

		// ContactsContract exists from API level 5. Older devices are searched through
		// Contacts.People instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			procuraContatosNovo(nomePesquisa, retorno);
		} else {
			procuraContatosAntigo(nomePesquisa, retorno);
		}

		return retorno;
	}

	private void procuraContatosNovo(String nomePesquisa, List<String> retorno) {
		// Apostrophes are removed from the spoken name before matching, so "d'ana" is searched as
		// "dana". The LIKE pattern matches the name anywhere inside the display name.
		String nomePesquisaFormatada = nomePesquisa.replace("'", "");

		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
				new String[] { "%" + nomePesquisaFormatada + "%" },
				ContactsContract.Contacts.DISPLAY_NAME);

		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String nome = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				// HAS_PHONE_NUMBER comes back as a numeric string. Contacts without a number are
				// skipped.
				if (Integer
						.parseInt(cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					// Busca os telefones do contato
					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);
					// One entry is added per non-blank number, so a contact with two numbers is
					// offered twice.
					while (pCur.moveToNext()) {
						String telefone = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

						if (telefone != null
								&& !telefone.trim()
										.equalsIgnoreCase("")) {
							// Names in the recipient list never contain ';'; each one is turned
							// into ','.
							nome = nome.replace(";", ",");
							retorno.add(nome + " <" + telefone + ">");
						}// Fim if
					}// fim while
					pCur.close();
				}
			}// fim while
		}// fim if
		cur.close();
	}

	private void procuraContatosAntigo(String nomePesquisa, List<String> retorno) {

		Uri contatos = Contacts.People.CONTENT_URI;
		// managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
		// here.
		Cursor c = managedQuery(contatos, null,
				Contacts.People.NAME + " LIKE ?",
				new String[] { "%" + nomePesquisa.replace("'", "") + "%" },
				Contacts.People.NAME);

		if (c != null) {
			while (c.moveToNext()) {
				String nome = c.getString(c
						.getColumnIndex(Contacts.People.NAME));

				if (nome != null) {
					nome = nome.replace(";",
							",");
				}

				String telefone = c
						.getString(c
								.getColumnIndex(Contacts.People.NUMBER));

				if (telefone != null) {
					retorno.add(nome + " <" + telefone + ">");

				}// Fim if
			}// fim while
		}// fim if
	}

	// Método que captura um uso de fala e o envia para uma activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Testar se requestCode é uma reconhecimento de discurso
		if (resultCode == RESULT_OK) {

			if (requestCode == VOICE_RECOGNITION_MSG) {

				// Preencher o ArrayList partindo dos dados que o Intent é
				// passado com a string do discurso
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				// Only the first result is used; the recognizer returns its best guess first.
				String firstMatch = matches.get(0);
				opcaoTelaMensagem(getText(R.string.msg_correta) + " \n'"
						+ firstMatch + "' ?", requestCode, firstMatch);

			} else if (requestCode == VOICE_RECOGNITION_CONTACT) {
				// Preencher o ArrayList com os dados partindo das extras que o
				// Intent passa
				// com a strings dos contatos
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				String firstMatch = matches.get(0);

				// An empty result means no contact name contains the spoken text.
				List<String> contato = nomeTelefone(firstMatch);
				// se a lista não for vazia
				if (!contato.isEmpty()) {

					// For example, the message text followed by a blank line, then "Ana
					// <555-1234>" on its own line, then "?".
					String frase = getText(R.string.contato_correto) + "\n\n";
					for (String s : contato) {
						frase += s + "\n";
					}
					frase += "?";

					opcaoTelaContatos(frase, requestCode, contato);

				} else {

					// Contato não foi achado
					fraseTela(getText(R.string.nao_foi_achado) + firstMatch);
					// If no contact matches, contact recognition starts again right away.
					startVoiceRecognitionActivity(VOICE_RECOGNITION_CONTACT);
				}

			}// fim else If

		} else {
			// On cancel or failure, the labels and the speak button are brought back in line with
			// the current fields.
			mostrarLabels();
		}// fim else

		super.onActivityResult(requestCode, resultCode, data);
	}// Fim onActivityResult

	/*********************** CRIAÇÃO DO MENU **********************************************************/
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The item ids are the constants ENVIAR to MORE, which onMenuItemSelected switches on, so
		// they must stay distinct.
		menu.add(Menu.NONE, ENVIAR, Menu.NONE, getText(R.string.menu_enviar))
				.setIcon(R.drawable.icone_enviar);
		menu.add(Menu.NONE, FALAR_CONTATOS, Menu.NONE,
				getText(R.string.menu_contatos)).setIcon(
				R.drawable.icone_contato);
		menu.add(Menu.NONE, FALAR_MSG, Menu.NONE,
				getText(R.string.menu_mensagem)).setIcon(
				R.drawable.icone_mensagem);

		menu.add(Menu.NONE, COMPRAR, Menu.NONE, getText(R.string.menu_comprar))
				.setIcon(R.drawable.icone_android);

		menu.add(Menu.NONE, MORE, Menu.NONE, getText(R.string.more_outros))
				.setIcon(R.drawable.icone_android);

		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean retorno = true;

		switch (item.getItemId()) {
		case ENVIAR:
			enviar();
			break;
		case FALAR_MSG:
			continuo = false;
			startVoiceRecognitionActivity(VOICE_RECOGNITION_MSG);
			break;
		case FALAR_CONTATOS:
			startVoiceRecognitionActivity(VOICE_RECOGNITION_CONTACT);
			break;
		case COMPRAR:
			abrirMarket("market://details?id=net.welvovio.smsvoice.pro.activity");

			break;
		case MORE:
			abrirMarket("market://search?q=pub:" + "Example Apps");
			break;
		default:
			retorno = false;
		}

		return retorno;

	}// Fim onMenuItemSelected

	/*********************** SMS ************************************/
	/** ENVIO DO SMS **/
	private boolean enviarSMS(String numTelefone, String message) {
		try {
			// Caso a mensagem não seja maior que 160 caracteres...
			if (message.length() <= 160) {
				// Cria a forma de envio. (objeto)
				SmsManager sms = SmsManager.getDefault();
				// Envia a mensagem
				sms.sendTextMessage(numTelefone, null, message,
						null, null);
			} else if (message.length() > 160) {

				SmsManager sms = SmsManager.getDefault();
				// Envia a mensagem em partes de ate' 160 caracteres
				sms.sendTextMessage(numTelefone, null, message
						.substring(0, 156)
						+ "...", null, null);
				int inicio = 156;
				for (; message.length() - inicio > 157; inicio += 154)
					sms.sendTextMessage(numTelefone, null, "..."
							+ message.substring(inicio, inicio + 154) + "...", null, null);
				sms.sendTextMessage(numTelefone, null, "..."
						+ message.substring(inicio), null, null);

			}// fim else
			return true;

		} catch (Exception e) {
			fraseTela(getText(R.string.nao_enviado) + numTelefone);
			return false;
		}
	}

	/**
	 * Imprimir a lista de destinatarios no listview
	 * */
	private void imprimirLista() {
		// imprimir uma lista de string no listview
		ListAdapter listAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_list_item_1, destinatarios);
		// The adapter is rebuilt each time because destinatarios is often replaced by a new list,
		// and an adapter made earlier would still show the old one.
		mList.setAdapter(listAdapter);

	}

	private void abrirMarket(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
}
