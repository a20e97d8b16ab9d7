/*
 * Shows the signed-in user's coin balance and four payout methods, and turns a button press into a
 * withdrawal request in the Firebase Realtime Database. At start, one-time reads of the "users"
 * and "admin" nodes fill users_list and admin_list. The user's row is found by matching the auth
 * e-mail, and its index, user_num, is then used in both users_list and user_keys. Each payout
 * button checks the balance against that method's coin price from the first admin record and
 * collects details in a dialog. It then pushes a record under "payouts" and writes the reduced
 * balance and a pending flag back to the user's node. The bottom icons open other screens and
 * close this one.
 */
package com.quavivan.money;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Screen for requesting payouts. All state lives in fields shared by the click handlers and the
 * database callbacks, which all run on the main thread.
 */
public class PayoutsActivity extends AppCompatActivity {

	private ChildEventListener _admin_child_listener;
	private ChildEventListener _payouts_child_listener;
	private ChildEventListener _users_child_listener;
	private OnCompleteListener<AuthResult> _auth_create_user_listener;
	private OnCompleteListener<AuthResult> _auth_sign_in_listener;
	private OnCompleteListener<Void> _auth_reset_password_listener;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	/**
	 * Index of the signed-in user in users_list and user_keys. It starts at 0 and stops at the
	 * matching row. If no row matches, it ends equal to users_list.size(), and the payout guards
	 * then block every button.
	 */
	private double user_num = 0;
	/**
	 * Scratch map for database writes. After a withdrawal it is left pointing at the user's own
	 * record in users_list, so each handler assigns a fresh HashMap before filling it.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private String f_name = "";
	private String l_name = "";
	private String mail = "";
	private String address = "";
	/**
	 * Coin price of the payout method being processed, read from the admin record just before the
	 * balance is reduced.
	 */
	private double coin = 0;
	/**
	 * Push keys of the "users" children, appended by the users child listener. A position here is
	 * assumed to name the same user as the same position in users_list.
	 */
	private ArrayList<String> user_keys = new ArrayList<>();
	/**
	 * One map per child of "users", in snapshot order, filled once by initializeLogic.
	 */
	private ArrayList<HashMap<String, Object>> users_list = new ArrayList<>();
	/**
	 * Children of "admin". Only element 0 is read, for the per-method coin prices and dollar
	 * amounts.
	 */
	private ArrayList<HashMap<String, Object>> admin_list = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> payouts_list = new ArrayList<>();

	
	private AdView adview1;
	
	private LinearLayout events;
	private LinearLayout linear6;
	private LinearLayout linear7;
	private LinearLayout linear8;
	private TextView textview1;
	private TextView textview2;
	private ImageView imageview1;
	private TextView coins;
	private LinearLayout linear9;
	private LinearLayout linear10;
	private LinearLayout visa;
	private LinearLayout paypal;
	private LinearLayout western_union;
	private LinearLayout payeer;
	private ImageView imageview2;
	private TextView visa_payouts;
	private ImageView imageview3;
	private TextView paypal_payouts;
	private ImageView imageview4;
	private TextView w_union_payouts;
	private ImageView imageview5;
	private TextView payeer_payouts;
	private ImageView events0;
	private ImageView invite_freind;
	private ImageView withdraw;
	private ImageView setting;
	
	private Intent intent = new Intent();
	private FirebaseAuth auth;
	private AlertDialog.Builder dialog;
	private AlertDialog.Builder payouts_error_dialog;
	private AlertDialog.Builder payouts_dialog;
	/**
	 * Root nodes read and written by this screen. Withdrawal requests are pushed under "payouts",
	 * and balance updates go to users/<key>.
	 */
	private DatabaseReference users = _firebase.getReference("users");
	private DatabaseReference admin = _firebase.getReference("admin");
	private DatabaseReference payouts = _firebase.getReference("payouts");
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.payouts);
		// initialize must run first, because initializeLogic uses the views, the ad view and the
		// dialog builders it assigns.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		events = (LinearLayout) findViewById(R.id.events);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		coins = (TextView) findViewById(R.id.coins);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		adview1 = (AdView) findViewById(R.id.adview1);
		visa = (LinearLayout) findViewById(R.id.visa);
		paypal = (LinearLayout) findViewById(R.id.paypal);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		visa_payouts = (TextView) findViewById(R.id.visa_payouts);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		paypal_payouts = (TextView) findViewById(R.id.paypal_payouts);
		western_union = (LinearLayout) findViewById(R.id.western_union);
		payeer = (LinearLayout) findViewById(R.id.payeer);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		w_union_payouts = (TextView) findViewById(R.id.w_union_payouts);
		imageview5 = (ImageView) findViewById(R.id.imageview5);
		payeer_payouts = (TextView) findViewById(R.id.payeer_payouts);
		events0 = (ImageView) findViewById(R.id.events0);
		invite_freind = (ImageView) findViewById(R.id.invite_freind);
		withdraw = (ImageView) findViewById(R.id.withdraw);
		setting = (ImageView) findViewById(R.id.setting);
		auth = FirebaseAuth.getInstance();
		dialog = new AlertDialog.Builder(this);
		payouts_error_dialog = new AlertDialog.Builder(this);
		payouts_dialog = new AlertDialog.Builder(this);
		
		// Paysera/Visa payout: needs first name, last name and e-mail, and charges paysera_coins.
		visa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Both lists arrive asynchronously, so a press before loading finishes, or when no
				// user row matched, does nothing. Before loading, users_list is empty, so 0 >= 0
				// returns.
				if (user_num >= users_list.size() || admin_list.isEmpty()) return;
				f_name = "";
				l_name = "";
				mail = "";
				// The balance passes if it is numerically greater than the price, or if both
				// values have the same text. For example, balance "1200" with price "1000" passes
				// because 1200 > 1000. Balance "1000" with price "1000" passes on the text match,
				// while "900" fails and shows the error dialog.
				if (Double.parseDouble(users_list.get((int)user_num).get("coins").toString()) > Double.parseDouble(admin_list.get(0).get("paysera_coins").toString()) || admin_list.get(0).get("paysera_coins").toString().equals(users_list.get((int)user_num).get("coins").toString())) {
					// The form layout supplies three containers, and an EditText is created in
					// code for each one. A fresh view is inflated on every press, so the reused
					// builder never gets a view that already has a parent.
					final View paysera_form_view = getLayoutInflater().inflate(R.layout.paysera_form, null);
					LinearLayout linear2 = (LinearLayout) paysera_form_view.findViewById(R.id.linear2);
					LinearLayout linear3 = (LinearLayout) paysera_form_view.findViewById(R.id.linear3);
					LinearLayout linear4 = (LinearLayout) paysera_form_view.findViewById(R.id.linear4);
					final EditText f_name_edit = new EditText(PayoutsActivity.this);
					final EditText l_name_edit = new EditText(PayoutsActivity.this);
					final EditText mail_edit = new EditText(PayoutsActivity.this);
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					f_name_edit.setLayoutParams(lparams);
					f_name_edit.setHint("First Name");
					l_name_edit.setLayoutParams(lparams);
					l_name_edit.setHint("Last Name");
					mail_edit.setLayoutParams(lparams);
					mail_edit.setHint("Paysera E-mail");
					linear2.addView(f_name_edit);
					linear3.addView(l_name_edit);
					linear4.addView(mail_edit);
					// payouts_dialog is one shared builder, so each handler sets its own view and
					// buttons before create(); values set by a previous press are overwritten
					// here.
					payouts_dialog.setView(paysera_form_view);
					payouts_dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							f_name = f_name_edit.getText().toString();
							l_name = l_name_edit.getText().toString();
							mail = mail_edit.getText().toString();
							// All fields must be non-empty; otherwise no data is written and an
							// error dialog is shown instead.
							if (!f_name.equals("") && !l_name.equals("") && !mail.equals("")) {
								// Reads the price again when Done is pressed rather than using the
								// value checked on click, so the amount deducted is the one stored
								// in the same request.
								coin = Double.parseDouble(admin_list.get(0).get("paysera_coins").toString());
								map = new HashMap<>();
								// The request stores the price and dollar amount as text copied
								// from the admin record, plus the details entered and the user's
								// index written as a whole number, for example 3.0 becomes "3".
								map.put("coins", admin_list.get(0).get("paysera_coins").toString());
								map.put("dollar", admin_list.get(0).get("paysera_dollar").toString());
								map.put("withdraw_method", "Visa Paysera");
								map.put("first_name", f_name);
								map.put("last_name", l_name);
								map.put("mail", mail);
								map.put("user_num", String.valueOf((long)(user_num)));
								// push() creates a new unique child under "payouts", so repeated
								// requests never overwrite each other.
								payouts.push().updateChildren(map);
								// Clears the fresh request map; this does not touch the user's
								// record, because map was reassigned above.
								map.clear();
								SketchwareUtil.showMessage(getApplicationContext(), "Withdraw Sending");
								final Dialog sent = new Dialog (PayoutsActivity.this);
								sent.requestWindowFeature(Window.FEATURE_NO_TITLE);
								sent.setContentView(R.layout.payment_sent);
								sent.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								sent.show();
								// New balance = old balance minus price, cut to a whole number and
								// stored as text. For example, 1200 - 1000 = 200.0 becomes "200",
								// and 1250.7 - 1000 = 250.7 becomes "250".
								users_list.get((int)user_num).put("coins", String.valueOf((long)(Double.parseDouble(users_list.get((int)user_num).get("coins").toString()) - coin)));
								users_list.get((int)user_num).put("withdraw", "pending");
								// Writes the whole local user record, including the new coins and
								// withdraw values, to users/<key>. The key is taken from user_keys
								// at the same index.
								map = users_list.get((int)user_num);
								users.child(user_keys.get((int)user_num)).updateChildren(map);
							}
							else {
								payouts_error_dialog.setMessage("🚫 Please, Write Your Details First");
								payouts_error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface _dialog, int _which) {
										
									}
								});
								payouts_error_dialog.create().show();
							}
						}
					});
					payouts_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					payouts_dialog.create().show();
				}
				else {
					payouts_error_dialog.setMessage("🚫 You Don't Have Enough Coins");
					payouts_error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					payouts_error_dialog.create().show();
				}
			}
		});
		
		// PayPal payout: needs only an e-mail and charges paypal_coins; the same guard and balance
		// rule as the Visa button apply.
		paypal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (user_num >= users_list.size() || admin_list.isEmpty()) return;
				mail = "";
				if (Double.parseDouble(users_list.get((int)user_num).get("coins").toString()) > Double.parseDouble(admin_list.get(0).get("paypal_coins").toString()) || admin_list.get(0).get("paypal_coins").toString().equals(users_list.get((int)user_num).get("coins").toString())) {
					final EditText mail_edit = new EditText(PayoutsActivity.this);
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mail_edit.setLayoutParams(lparams);
					mail_edit.setHint("Paypal E-mail");
					// Wraps the single field in a TextInputLayout built in code, which then
					// becomes the dialog's whole view.
					TextInputLayout textinputlayout = new TextInputLayout(PayoutsActivity.this);
					LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textinputlayout.setLayoutParams(tParams);
					textinputlayout.addView(mail_edit);
					payouts_dialog.setView(textinputlayout);
					payouts_dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							mail = mail_edit.getText().toString();
							if (!mail.equals("")) {
								coin = Double.parseDouble(admin_list.get(0).get("paypal_coins").toString());
								map = new HashMap<>();
								map.put("coins", admin_list.get(0).get("paypal_coins").toString());
								map.put("dollar", admin_list.get(0).get("paypal_dollar").toString());
								map.put("withdraw_method", "Paypal");
								map.put("mail", mail);
								map.put("user_num", String.valueOf((long)(user_num)));
								// The request has no name fields, only the method, e-mail, price,
								// dollar amount and user index.
								payouts.push().updateChildren(map);
								map.clear();
								SketchwareUtil.showMessage(getApplicationContext(), "Withdraw Sending");
								// Deducts the price with the same whole-number truncation as the
								// other methods. Here the user node is written before the
								// confirmation dialog appears, the opposite order from the Visa
								// handler.
								users_list.get((int)user_num).put("coins", String.valueOf((long)(Double.parseDouble(users_list.get((int)user_num).get("coins").toString()) - coin)));
								users_list.get((int)user_num).put("withdraw", "pending");
								map = users_list.get((int)user_num);
								users.child(user_keys.get((int)user_num)).updateChildren(map);
								final Dialog sent = new Dialog (PayoutsActivity.this);
								sent.requestWindowFeature(Window.FEATURE_NO_TITLE);
								sent.setContentView(R.layout.payment_sent);
								sent.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								sent.show();
							}
							else {
								payouts_error_dialog.setMessage("🚫 Please, Write Your Details First");
								payouts_error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface _dialog, int _which) {
										
									}
								});
								payouts_error_dialog.create().show();
							}
						}
					});
					payouts_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					payouts_dialog.create().show();
				}
				else {
					payouts_error_dialog.setMessage("🚫 You Don't Have Enough Coins");
					payouts_error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					payouts_error_dialog.create().show();
				}
			}
		});
		
		// Western Union payout: needs first name, last name, address and e-mail, and charges
		// western_coins.
		western_union.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (user_num >= users_list.size() || admin_list.isEmpty()) return;
				f_name = "";
				l_name = "";
				mail = "";
				address = "";
				if (Double.parseDouble(users_list.get((int)user_num).get("coins").toString()) > Double.parseDouble(admin_list.get(0).get("western_coins").toString()) || admin_list.get(0).get("western_coins").toString().equals(users_list.get((int)user_num).get("coins").toString())) {
					// Inflates a fresh form each time, with four containers, one per field.
					final View western_form_view = getLayoutInflater().inflate(R.layout.western_form, null);
					LinearLayout linear2 = (LinearLayout) western_form_view.findViewById(R.id.linear2);
					LinearLayout linear3 = (LinearLayout) western_form_view.findViewById(R.id.linear3);
					LinearLayout linear4 = (LinearLayout) western_form_view.findViewById(R.id.linear4);
					LinearLayout linear5 = (LinearLayout) western_form_view.findViewById(R.id.linear5);
					final EditText f_name_edit = new EditText(PayoutsActivity.this);
					final EditText l_name_edit = new EditText(PayoutsActivity.this);
					final EditText address_edit = new EditText(PayoutsActivity.this);
					final EditText mail_edit = new EditText(PayoutsActivity.this);
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					f_name_edit.setLayoutParams(lparams);
					f_name_edit.setHint("First Name");
					l_name_edit.setLayoutParams(lparams);
					l_name_edit.setHint("Last Name");
					address_edit.setLayoutParams(lparams);
					address_edit.setHint("Addrese");
					mail_edit.setLayoutParams(lparams);
					mail_edit.setHint("Western Union E-mail");
					linear2.addView(f_name_edit);
					linear3.addView(l_name_edit);
					linear4.addView(address_edit);
					linear5.addView(mail_edit);
					payouts_dialog.setView(western_form_view);
					payouts_dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							f_name = f_name_edit.getText().toString();
							l_name = l_name_edit.getText().toString();
							mail = mail_edit.getText().toString();
							address = address_edit.getText().toString();
							// Any empty field among the four blocks the request.
							if (!address.equals("") && !f_name.equals("") && !l_name.equals("") && !mail.equals("")) {
								coin = Double.parseDouble(admin_list.get(0).get("western_coins").toString());
								map = new HashMap<>();
								map.put("coins", admin_list.get(0).get("western_coins").toString());
								map.put("dollar", admin_list.get(0).get("western_dollar").toString());
								map.put("withdraw_method", "Western Union");
								map.put("first_name", f_name);
								map.put("last_name", l_name);
								map.put("mail", mail);
								// Only this method adds an "address" entry to the payout record.
								map.put("address", address);
								map.put("user_num", String.valueOf((long)(user_num)));
								payouts.push().updateChildren(map);
								map.clear();
								SketchwareUtil.showMessage(getApplicationContext(), "Withdraw Sending");
								users_list.get((int)user_num).put("coins", String.valueOf((long)(Double.parseDouble(users_list.get((int)user_num).get("coins").toString()) - coin)));
								users_list.get((int)user_num).put("withdraw", "pending");
								map = users_list.get((int)user_num);
								users.child(user_keys.get((int)user_num)).updateChildren(map);
								final Dialog sent = new Dialog (PayoutsActivity.this);
								sent.requestWindowFeature(Window.FEATURE_NO_TITLE);
								sent.setContentView(R.layout.payment_sent);
								sent.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								sent.show();
							}
							else {
								payouts_error_dialog.setMessage("🚫 Please, Write Your Details First");
								payouts_error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface _dialog, int _which) {
										
									}
								});
								payouts_error_dialog.create().show();
							}
						}
					});
					payouts_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					payouts_dialog.create().show();
				}
				else {
					payouts_error_dialog.setMessage("🚫 You Don't Have Enough Coins");
					payouts_error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					payouts_error_dialog.create().show();
				}
			}
		});
		
		// Payeer payout: asks for an account number and charges payeer_coins.
		payeer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (user_num >= users_list.size() || admin_list.isEmpty()) return;
				mail = "";
				if (Double.parseDouble(users_list.get((int)user_num).get("coins").toString()) > Double.parseDouble(admin_list.get(0).get("payeer_coins").toString()) || admin_list.get(0).get("payeer_coins").toString().equals(users_list.get((int)user_num).get("coins").toString())) {
					final EditText account_edit = new EditText(PayoutsActivity.this);
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					account_edit.setLayoutParams(lparams);
					account_edit.setHint("Payeer Account Num");
					TextInputLayout textinputlayout2 = new TextInputLayout(PayoutsActivity.this);
					LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textinputlayout2.setLayoutParams(tParams);
					textinputlayout2.addView(account_edit);
					payouts_dialog.setView(textinputlayout2);
					payouts_dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							// The account number is kept in the mail field and sent under the
							// "mail" key of the payout record.
							mail = account_edit.getText().toString();
							if (!mail.equals("")) {
								coin = Double.parseDouble(admin_list.get(0).get("payeer_coins").toString());
								map = new HashMap<>();
								map.put("coins", admin_list.get(0).get("payeer_coins").toString());
								map.put("dollar", admin_list.get(0).get("payeer_dollar").toString());
								map.put("withdraw_method", "Payeer");
								map.put("mail", mail);
								map.put("user_num", String.valueOf((long)(user_num)));
								payouts.push().updateChildren(map);
								map.clear();
								SketchwareUtil.showMessage(getApplicationContext(), "Withdraw Sending");
								users_list.get((int)user_num).put("coins", String.valueOf((long)(Double.parseDouble(users_list.get((int)user_num).get("coins").toString()) - coin)));
								users_list.get((int)user_num).put("withdraw", "pending");
								map = users_list.get((int)user_num);
								users.child(user_keys.get((int)user_num)).updateChildren(map);
								final Dialog sent = new Dialog (PayoutsActivity.this);
								sent.requestWindowFeature(Window.FEATURE_NO_TITLE);
								sent.setContentView(R.layout.payment_sent);
								sent.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								sent.show();
							}
							else {
								payouts_error_dialog.setMessage("🚫 Please, Write Your Details First");
								payouts_error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface _dialog, int _which) {
										
									}
								});
								payouts_error_dialog.create().show();
							}
						}
					});
					payouts_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					payouts_dialog.create().show();
				}
				else {
					payouts_error_dialog.setMessage("🚫 You Don't Have Enough Coins");
					payouts_error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					payouts_error_dialog.create().show();
				}
			}
		});
		
		// Each navigation icon reuses the same intent field, changes its target class, and
		// finishes this activity so it does not stay on the back stack.
		events0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		invite_freind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), InviteFreindActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		withdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The withdraw icon stands for the current screen, so it only shows a message.
				SketchwareUtil.showMessage(getApplicationContext(), "❕you in this page now❕");
			}
		});
		
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), SettingsActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Fires once for each existing child of "users" and again for each one added later,
		// collecting keys in the order they arrive. Changes and removals are not reflected in
		// user_keys.
		_users_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				user_keys.add(_snapshot.getKey());
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				
			}
			
			@Override
			public void onCancelled(DatabaseError _databaseError) {
				
			}
		};
		// Removed again in onDestroy.
		users.addChildEventListener(_users_child_listener);
		
		// Registered so it can be removed in onDestroy; admin data is read through the one-time
		// listener in initializeLogic.
		_admin_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				
			}
			
			@Override
			public void onCancelled(DatabaseError _databaseError) {
				
			}
		};
		admin.addChildEventListener(_admin_child_listener);
		
		// Attached to "payouts" and detached in onDestroy, like the other two child listeners.
		_payouts_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				
			}
			
			@Override
			public void onCancelled(DatabaseError _databaseError) {
				
			}
		};
		payouts.addChildEventListener(_payouts_child_listener);
		
		_auth_create_user_listener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> _task) {
				
			}
		};
		
		_auth_sign_in_listener = new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> _task) {
				
			}
		};
		
		_auth_reset_password_listener = new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> _task) {
				
			}
		};
	}
	
	private void initializeLogic() {
		// These flags are kept by the builders, so every dialog created from them later cannot be
		// dismissed by tapping outside or pressing back.
		dialog.setCancelable(false);
		payouts_dialog.setCancelable(false);
		payouts_error_dialog.setCancelable(false);
		final AdRequest adRequest_adview1 = new AdRequest.Builder()
				.addTestDevice("AF718848BF3C1FF5BDBDD2FD59D52F08")
				.build();
		adview1.loadAd(adRequest_adview1);
		// Resets the search index before the users read below increments it.
		user_num = 0;
		
		// One-time read of all users; this listener fires once and is not removed in onDestroy.
		users.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				// Replaces the list instead of clearing it.
				users_list = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						users_list.add(_map);
					}
				}
				catch (Exception _e) {
					// If a child fails to convert, the loop stops and users_list keeps only the
					// rows read before the failure.
					_e.printStackTrace();
				}
				// Find the signed-in user's index by e-mail
				for(int _repeat1 = 0; _repeat1 < users_list.size(); _repeat1++) {
					// The index used is user_num, not the loop counter; both start at 0 and rise
					// together, so at the match user_num holds the row index. For example, with
					// three users whose second mail matches: pass 0 misses and user_num becomes 1,
					// then pass 1 matches and breaks. Requires a signed-in user and a "mail" value
					// in each row examined.
					if (FirebaseAuth.getInstance().getCurrentUser().getEmail().equals(users_list.get((int)user_num).get("mail").toString())) {
						coins.setText(users_list.get((int)user_num).get("coins").toString());
						break;
					}
					user_num++;
				}
			}
			@Override
			public void onCancelled(DatabaseError _databaseError) {
				SketchwareUtil.showMessage(getApplicationContext(), _databaseError.getMessage());
			}
		});
		
		admin.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				// Loads the "admin" children once; only the first one drives the labels and
				// prices.
				admin_list = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						admin_list.add(_map);
					}
				}
				catch (Exception _e) {
					_e.printStackTrace();
				}
				// Builds each label as "<dollar> USD = <coins> Coins". For example, paysera_dollar
				// "5" and paysera_coins "1000" give "5 USD = 1000 Coins".
				visa_payouts.setText(admin_list.get(0).get("paysera_dollar").toString().concat(" USD = ".concat(admin_list.get(0).get("paysera_coins").toString().concat(" Coins"))));
				paypal_payouts.setText(admin_list.get(0).get("paypal_dollar").toString().concat(" USD = ".concat(admin_list.get(0).get("paypal_coins").toString().concat(" Coins"))));
				w_union_payouts.setText(admin_list.get(0).get("western_dollar").toString().concat(" USD = ".concat(admin_list.get(0).get("western_coins").toString().concat(" Coins"))));
				payeer_payouts.setText(admin_list.get(0).get("payeer_dollar").toString().concat(" USD = ".concat(admin_list.get(0).get("payeer_coins").toString().concat(" Coins"))));
			}
			@Override
			public void onCancelled(DatabaseError _databaseError) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the three child listeners added in initialize, so they stop receiving events
		// after the screen is gone.
		users.removeEventListener(_users_child_listener);
		admin.removeEventListener(_admin_child_listener);
		payouts.removeEventListener(_payouts_child_listener);
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to the home screen and closes this one, instead of returning to the
		// previous activity.
		intent.setClass(getApplicationContext(), HomeActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Fills the array with the view's x and y position in its window and returns the x value.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		// Same lookup as getLocationX, returning the y value.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both ends are included. For example, _min 1 and _max 6 give nextInt(6), which returns 0
		// to 5, plus 1, giving 1 to 6. Requires _max >= _min.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold entries whose value is false, so only positions marked true
		// are returned, converted to double.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels using the display density. For example, 16 dp at density 2.0 gives
		// 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Width of the display in pixels, from the current resources' display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		// Height of the display in pixels, from the same display metrics as the width.
		return getResources().getDisplayMetrics().heightPixels;
	}
}
