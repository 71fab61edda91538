/*
 * Wraps the app's calls to its JSON web API as static methods. Most public methods build a URL
 * from the configured base address, an endpoint path constant and query parameters (usually the
 * session token). They pass that URL, with an optional JSON body, to getRequest, which opens and
 * configures an HttpURLConnection and writes any body. makeRequest then reads the reply; it logs
 * in again and repeats the request when the server signals an expired token, and it retries after
 * I/O failures. Most callers parse a reply of the form status/data/message, turn data into model
 * objects with Gson, and on failure return null, false or another sentinel, keeping the server's
 * error text in one static field that getMessage returns.
 */
package bririlor.com.bririlor.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import bririlor.com.bririlor.models.Account;
import bririlor.com.bririlor.models.AccountTransaction;
import bririlor.com.bririlor.models.Address;
import bririlor.com.bririlor.models.Advert;
import bririlor.com.bririlor.models.BatchDetail;
import bririlor.com.bririlor.models.Bench;
import bririlor.com.bririlor.models.Camera;
import bririlor.com.bririlor.models.CollectPaymentSummary;
import bririlor.com.bririlor.models.Contact;
import bririlor.com.bririlor.models.CrmAppointment;
import bririlor.com.bririlor.models.Currency;
import bririlor.com.bririlor.models.CustomerGroup;
import bririlor.com.bririlor.models.Employee;
import bririlor.com.bririlor.models.EmployeeAccount;
import bririlor.com.bririlor.models.Expenses;
import bririlor.com.bririlor.models.MachineCutPartsResponse;
import bririlor.com.bririlor.models.MachineProjectResponse;
import bririlor.com.bririlor.models.MyIP;
import bririlor.com.bririlor.models.Note;
import bririlor.com.bririlor.models.Order;
import bririlor.com.bririlor.models.OrderStatuses;
import bririlor.com.bririlor.models.ParentComments;
import bririlor.com.bririlor.models.PencadOrder;
import bririlor.com.bririlor.models.PencadOrderLine;
import bririlor.com.bririlor.models.Pos;
import bririlor.com.bririlor.models.Product;
import bririlor.com.bririlor.models.ReceiptListResponse;
import bririlor.com.bririlor.models.RegisterListResponse;
import bririlor.com.bririlor.models.RegisterTransactionsResponse;
import bririlor.com.bririlor.models.Report;
import bririlor.com.bririlor.models.StockTrans;
import bririlor.com.bririlor.models.Store;
import bririlor.com.bririlor.models.Summaries;
import bririlor.com.bririlor.models.UpdateRequests;
import bririlor.com.bririlor.models.Vehicle;
import bririlor.com.bririlor.models.Year;
import bririlor.com.bririlor.ui.LoginActivity;
import bririlor.com.bririlor.utils.SessionManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OCHttp {

    private static final String TAG = "BririLor";
    /**
     * Milliseconds passed to setConnectTimeout in getRequest. It bounds only the connect phase,
     * because getRequest sets no read timeout.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    /**
     * Base address that every request URL starts with. It is read from the bririlor.api.url system
     * property when that is set, and otherwise taken from the built-in default. The endpoint
     * constants below are relative paths appended to it, and isApiUrl compares other URLs against
     * its scheme, host and port.
     */
    private static final String API_URL = System.getProperty("bririlor.api.url", "https://api.officesuite.example/");

    private static final String LOGIN = "Login";
    private static final String LOGIN_POST = "Login/Post";
    private static final String SESSION = "SessionCheck/";
    private static final String COUNTRY = "Country/";
    private static final String STATE = "State/";
    private static final String ACCOUNT = "Account/GetCustomerAccounts";
    private static final String BILL_TPYE = "BillType/";
    /**
     * Page size sent as the limit parameter by getCustomerList. It is kept as a string because it
     * is concatenated straight into the query.
     */
    private static final String CUSTOMER_LIMIT = "50";
    private static final String SUBSCRIBE = "Subscribe/";
    private static final String IP = "WhatIsMyIP/";
    private static final String AGREEMENT = "Agreement/";
    private static final String ACCOUNT_TRANSACTION = "CustomerTrans/";
    private static final String AUTO_TAKEOVER = "autotakeover/";
    private static final String CUSTOMER = "Customer/Get";
    private static final String CUSTOMERDELETE = "Customer/delete";
    private static final String CUSTOMERPUT = "Customer/CustomerUpdate";
    private static final String CUSTOMERPOST = "Customer/create";
    private static final String Camera = "Camera/";
    private static final String CUSTOMERLITEPOST = "Customer/LitePost";
    private static final String CUSTOMEREDIT ="Customer/edit";
    private static final String PERSON = "employee/";
    private static final String GET_MACHINE_CUT_PARTS = "FactoryTracking/GetMachineCutParts";
    private static final String GET_MACHINE_PROJECT = "FactoryTracking/GetMachineProject/";
    private static final String IMAGE_ADD = "Image/ImageAdd/";
    private static final String BANK = "Bank/";
    private static final String CUSTOMER_CHECK = "Check/";
    private static final String CUSTOMER_CHECK_POST = "Check/Post";
    private static final String CUSTOMER_BOND_POST = "Bond/Post";
    private static final String CUSTOMER_BOND = "Bond/";
    private static final String CUSTOMER_RECEIPT = "CustomerReceipt/";
    private static final String Customer_Group = "CustomerGroup/";
    private static final String EMPLOYEE = "employee/get";
    private static final String YEAR = "Year/";
    private static final String VEHICLE = "Vehicle/";
    private static final String ExpenseReceiptGet = "Expenses/Get";
    private static final String ExpenseReceipt = "Expenses/";
    private static final String INVOICE = "StockReceipt/create";
    private static final String INVOICE_RAW = "Invoice/";
    private static final String NOTE = "Note/list";
    private static final String NOTE_CREATE = "Note/create";
    private static final String NOTE_EDIT = "Note/edit";
    private static final String NOTE_GET_BY_ID = "Note/getById";
    private static final String NOTE_DELETE = "Note/delete";
    private static final String STOCK = "Stock/Stocks";
    private static final String PRICE = "Price/";
    private static final String CONTACT = "Contact/list";
    private static final String CONTACT_CREATE = "Contact/create";
    private static final String CONTACT_EDIT = "Contact/edit";
    private static final String CONTACT_GET_BY_ID = "Contact/getById";
    private static final String CONTACT_DELETE = "Contact/delete";
    private static final String STORE = "store/";
    private static final String POS = "pos/";
    private static final String ADDRESS_LIST = "Address/list";
    private static final String ADDRESS_EDIT = "Address/edit";
    private static final String ADDRESS_CREATE = "Address/create";
    private static final String ADDRESS_DELETE = "Address/delete";
    private static final String ADDRESS_GET = "Address/get";
    private static final String PARAMETER = "Parameter/GetValue";
    private static final String CURRENCY = "Currency/";
    private static final String REPORT = "Report/";
    private static final String REGISTER_LIST = "Register/list";
    private static final String REGISTER_TRANSACTIONS = "Register/transactions";
    private static final String SUPPORT_UPDATE_REQUEST = "Support/UpdateRequest";
    private static final String SUPPORT_EDIT_REQUEST = "Support/EditRequest";
    private static final String SUPPORT_CREATE_CUSTOMER_COMMENT = "Support/CreateCustomerComment";
    private static final String SUPPORT_CANCEL_REQUEST = "Support/CancelRequest";
    private static final String SUPPORT_GET_USER_REQUEST_LIST = "Support/GetUserRequestList";
    private static final String SUPPORT_GET_PARENT_REQUEST = "Support/GetParentRequest";
    private static final String COLLECTION = "Collection";
    private static final String COLLECTION_POST = "Collection/post";
    private static final String RECEIPT_LIST = "Receipt/List";
    private static final String SEND_RECEIPT = "SendReceipt/";
    private static final String StockExchange = "StockExchange/";
    private static final String GetStock = "StockExchange/GetStock/";
    private static final String ADVERT = "advert/";
    private static final String ORDERCREATE = "Order/Create";
    private static final String ORDERGET = "Order/Get";
    private static final String ORDER = "Order/";
    private static final String GLASSCAD = "Camcad/";
    private static final String ORDER_FINANCE_CANCEL_STATUS = "Order/FinanceCancelStatus";
    private static final String ORDER_APPROVE_STATUS = "Order/ApproveStatus";
    private static final String PENCAD_FINANCE_CANCEL_STATUS = "Pencad/FinanceCancelStatus";
    private static final String PENCAD_APPROVE_STATUS = "Pencad/ApproveStatus";
    private static final String GLASSCAD_APPROVE_STATUS = "GlasscadOrder/ApproveStatus";
    private static final String GLASSCAD_FINANCE_CANCEL_STATUS = "GlasscadOrder/FinanceCancelStatus";
    private static final String PENCAD_ORDERS = "pencad/list";
    private static final String PENCAD_GET_ORDERLINES = "pencad/GetOrderLines";
    private static final String CRM = "Crm/";
    private static final String ORDER_GET_ORDER_STATUS = "Order/getOrderStatus";
    /**
     * Last error text reported by the server. A method writes it when the reply's status is not
     * "success", and a few methods also write it on success or on exceptions; getMessage reads it
     * back. Most methods leave it untouched after a successful call, so it should be read right
     * after the call that failed, or it may hold an older message.
     */
    private static String message ;

    /**
     * Request methods that getRequest knows how to build. makeRequest rebuilds requests with
     * HTTP_METHOD.valueOf on the connection's method string, so each constant's name must match
     * the HTTP verb exactly; for example, "PUT" maps back to PUT.
     */
    private enum HTTP_METHOD {POST, GET, DELETE, PUT}


    /**
     * Sends the login request object as a JSON POST, with the app id in the query, and maps the
     * whole reply onto LoginResponse instead of reading a status envelope. The raw reply text is
     * also stored on the result, so callers can read fields the class does not map. Any failure
     * returns null after logging; this includes a null reply from makeRequest, for which Gson
     * yields null and the setResponseJson call then throws.
     */
    public static LoginResponse login(LoginRequest loginRequest, String appId) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        String l_JsonStr = l_Gson.toJson(loginRequest);
        try {
            Log.i(TAG, "LoginRequest: " + API_URL + LOGIN_POST);

            String responseString = makeRequest(getRequest(
                    API_URL + LOGIN_POST + "?app_id=" + appId, l_JsonStr, HTTP_METHOD.POST));

            Log.i(TAG, "LoginResponse: " + responseString);
            LoginResponse loginResponse = l_Gson.fromJson(responseString, LoginResponse.class);
            loginResponse.setResponseJson(responseString);
            return loginResponse;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Posts an already serialized JSON string to the session check endpoint. It returns the reply
     * text untouched, or null when the request or makeRequest fails, and leaves interpreting the
     * reply to the caller.
     */
    public static String checkSession(String l_JsonStr) {
        try {
            Log.i(TAG, "checkSessionRequest: " + API_URL + SESSION);
            String responseString = makeRequest(getRequest(API_URL + SESSION, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "checkSessionResponse: " + responseString);
            return responseString;

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());

        }
        return null;
    }

    /**
     * Exchanges a stored session id for a fresh token with a GET. makeRequest calls this itself
     * when a reply signals an expired token, passing the session id and app id kept in
     * SessionManager, and then stores the returned token and user.
     */
    public static LoginAuthResponse loginAuth(String l_SessionId, String l_AppId) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            // The session id is URL-encoded because it goes into the query string. The app id is
            // appended as is, so it must already be valid in a URL.
            String l_RequestUrl = API_URL + LOGIN + "?id=" + URLEncoder.encode(l_SessionId, "UTF-8") + "&app_id=" + l_AppId;
            Log.i(TAG, "LoginAuthRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "LoginAuthResponse: " + responseString);
            LoginAuthResponse loginAuthResponse = l_Gson.fromJson(responseString, LoginAuthResponse.class);
            return loginAuthResponse;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    // Country
    public static String getCountryList(String l_Hash, String l_Lang) {
        try {
            // Builds the country list URL from hash and language and returns the reply as raw
            // text. Neither value is URL-encoded, so both must contain only characters valid in a
            // query string.
            String l_RequestUrl = API_URL + COUNTRY + "?hash=" + l_Hash + "&lang=" + l_Lang;
            Log.i(TAG, "CountryListRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "CountryListResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the bank list reply as raw text, or null after an exception. The hash is appended
     * unencoded.
     */
    public static String getBankList(String l_Hash) {
        try {
            String l_RequestUrl = API_URL + BANK + "?hash=" + l_Hash;
            Log.i(TAG, "BankListRequest: " + API_URL + BANK + "?hash=" + l_Hash);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "BankListResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the state list reply as raw text. On failure it only prints the stack trace instead
     * of logging under TAG, and it still returns null.
     */
    public static String getStateList(String l_Hash, String l_Lang) {
        try {
            String l_RequestUrl = API_URL + STATE + "?hash=" + l_Hash + "&lang=" + l_Lang;
            Log.i(TAG, "StateListRequest: " + API_URL + STATE + "?hash=" + l_Hash + "&lang=" + l_Lang);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "StateListResponse: " + responseString);
            return responseString;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the bill type list reply as raw text for the given hash and language, or null on
     * failure.
     */
    public static String getBillType(String l_Hash, String l_Lang) {
        try {
            String l_RequestUrl = API_URL + BILL_TPYE + "?hash=" + l_Hash + "&lang=" + l_Lang;
            Log.i(TAG, "BillTypeRequest: " + API_URL + BILL_TPYE + "?hash=" + l_Hash + "&lang=" + l_Lang);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "BillTypeResponse: " + responseString);
            return responseString;

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Lists a customer's accounts, using the reply envelope that most methods here share. The
     * reply is a JSON object whose "status" is "success" with the payload under "data", or any
     * other value with an explanation under "message".
     */
    public static ArrayList<Account> getCustomerAccounts(String l_CustomerId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + ACCOUNT + "?customer_id=" + l_CustomerId + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "AccountRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "AccountResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            // On success the "data" value is read back as a string and handed to Gson with a
            // TypeToken. With a plain List.class the element type would be lost and the entries
            // would become maps instead of Account objects. For a List type Gson builds an
            // ArrayList, so the result fits the declared return type.
            if (jObj.getString("status").equals("success")) {
                ArrayList<Account> accounts = l_Gson.fromJson(jObj.getString("data"), new TypeToken<List<Account>>() {
                }.getType());
                return accounts;
            }else{
                // A non-success status stores the server's text in message and falls through to
                // return null. A null result can therefore mean a server refusal or an exception,
                // and only the refusal sets message.
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Serializes the registration request with Gson and posts it to the subscribe endpoint. It
     * returns the raw reply, or null after an exception, and logs the JSON body rather than the
     * URL.
     */
    public static String register(RegisterRequest registerRequest) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonStr = l_Gson.toJson(registerRequest);
        try {
            Log.i(TAG, "RegisterRequest: " + jsonStr);
            String responseString = makeRequest(getRequest(API_URL + SUBSCRIBE, jsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "RegisterResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches the agreement text for a language with a GET and returns the reply untouched.
     */
    public static String getAgreement(String l_Lang) {
        try {
            String l_RequestUrl = API_URL + AGREEMENT + "?lang=" + l_Lang;
            Log.i(TAG, "AgreementRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "AgreementResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches one page of an account's transactions. The Gson instance is given the yyyy-MM-dd
     * HH:mm:ss pattern so that date fields in AccountTransaction are parsed from that text form.
     * Page and limit are passed through as strings.
     */
    public static ArrayList<AccountTransaction> getAccountTransactions(String l_Id, String l_Page, String l_Limit, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            String l_RequestUrl = API_URL + ACCOUNT_TRANSACTION + "?id=" + l_Id + "&page=" + l_Page + "&limit=" + l_Limit + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "AccountTransactionRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "AccountTransactionResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<AccountTransaction> accountTransaction = l_Gson.fromJson(jObj.getString("data"), new TypeToken<List<AccountTransaction>>() {
                }.getType());
                return accountTransaction;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }


    /**
     * Posts a customer receipt JSON and returns the raw reply. The connection is built before the
     * log line, and for a POST getRequest already opens the connection and writes the body at that
     * point, so the log follows the upload. The reply itself is read only inside makeRequest.
     */
    public static String customerReceipt(String l_JsonStr, String l_Token) {
        try {
            HttpURLConnection l_Request = getRequest(API_URL + CUSTOMER_RECEIPT + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST);
            Log.i(TAG, "CustomerReceiptRequest: " + API_URL + CUSTOMER_RECEIPT + "?token=" + URLEncoder.encode(l_Token, "UTF-8") + "BODY: " + l_JsonStr);
            String responseString = makeRequest(l_Request);
            Log.i(TAG, "CustomerReceiptResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Posts a check record and returns the reply text, or null after an exception. The body string
     * is logged, not the URL.
     */
    public static String postCustomerCheck(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "CustomerCheckRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + CUSTOMER_CHECK_POST + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "CustomerCheckResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request shape as postCustomerCheck, sent to the bond endpoint instead.
     */
    public static String postCustomerBond(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "CustomerBondRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + CUSTOMER_BOND_POST + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "CustomeBondResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches one page of customers, CUSTOMER_LIMIT per page. The whole reply is mapped onto
     * CustomerListResponse, so status and data handling belong to that class rather than to a
     * status check here.
     */
    public static CustomerListResponse getCustomerList(String l_Page, String l_SearchText, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + CUSTOMER + "?page=" + l_Page + "&limit=" + CUSTOMER_LIMIT + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            // The search filter is added only for non-empty text, so both null and "" list without
            // filtering. The text is URL-encoded because user input may contain spaces or
            // ampersands.
            if (l_SearchText != null && !l_SearchText.equals("")) {
                l_RequestUrl = l_RequestUrl + "&search_text=" + URLEncoder.encode(l_SearchText, "UTF-8");
            }
            Log.i(TAG, "CustomerListRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));

            Log.i(TAG, "CustomerListResponse: " + responseString);
            CustomerListResponse customerListResponse = l_Gson.fromJson(responseString, CustomerListResponse.class);
            return customerListResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads employees for expense entry with a PUT to the expenses path and no body; getRequest
     * turns the null body into zero bytes. getExpenseAccount also sends a PUT to this path and
     * saveExpense sends a POST, so on the client side only the verb and body differ between these
     * calls.
     */
    public static ArrayList<Employee> getExpenseEmployees(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            HttpURLConnection l_Request = getRequest(API_URL + ExpenseReceipt + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), null, HTTP_METHOD.PUT);
            String responseString = makeRequest(l_Request);
            Log.i(TAG, "ExpenseEmployeeResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<Employee> employees = l_Gson.fromJson(jObj.getString("data"), new TypeToken<List<Employee>>() {
                }.getType());
                return employees;
            } else {
                message = jObj.getString("message");
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches one employee by id and returns the raw reply text, or null after an exception.
     */
    public static String getSingleEmployee(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + EMPLOYEE + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "SingleEmployeeRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "SingleEmployeeResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Uses the same Customer/Get path as getCustomerList, but with an id instead of paging, and
     * returns the raw reply for the caller to parse.
     */
    public static String getCustomer(String l_CustomerId, String l_Token) {
        try {
            String l_RequestUrl = API_URL + CUSTOMER + "?id=" + l_CustomerId + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CustomerRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "CustomerResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Sends a DELETE with the id in the query and returns true only when the reply's status is
     * "success". A refusal stores the server message. A failed request or unparsable reply returns
     * false and leaves message unchanged.
     */
    public static boolean deleteCustomer(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + CUSTOMERDELETE + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CustomerDeleteRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.DELETE));
            Log.i(TAG, "CustomerDeleteResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the edited customer as the body of a PUT to the edit endpoint. The true/false result
     * and the message handling follow the same rules as deleteCustomer.
     */
    public static boolean putCustomer(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PutCustomerRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + CUSTOMEREDIT + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.PUT));
            Log.i(TAG, "PutCustomerResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the JSON with POST, not PUT, to the customer update endpoint. The result and message
     * handling match putCustomer.
     */
    public static boolean putCustomerLite(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PutCustomerLiteRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + CUSTOMERPUT + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "PutCustomerLiteResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a customer from a JSON body. The reply is read with JSONTokener.nextValue and cast
     * to JSONObject, so a reply that is an array or a bare value fails the cast and ends in the
     * catch, returning false.
     */
    public static boolean postCustomer(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PostCustomerRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + CUSTOMERPOST + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "PostCustomersResponse: " + responseString);
            JSONObject object = (JSONObject) new JSONTokener(responseString).nextValue();
            if (object.getString("status").equals("success")) {
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Posts a reduced customer record to the lite endpoint. Parsing and results match
     * postCustomer.
     */
    public static boolean postCustomerLite(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PostCustomerRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + CUSTOMERLITEPOST + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "PostCustomersResponse: " + responseString);
            JSONObject object = (JSONObject) new JSONTokener(responseString).nextValue();
            if (object.getString("status").equals("success")) {
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Posts stock exchange lines and returns true only for a "success" status. postExchangeLines
     * sends the same request to the same URL but parses with new JSONObject, logs the parsed reply
     * and returns a boxed Boolean.
     */
    public static boolean postStockExchange(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PostStockExchange: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + StockExchange + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "PostStockExchange: " + responseString);
            JSONObject object = (JSONObject) new JSONTokener(responseString).nextValue();
            if (object.getString("status").equals("success")) {
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lists a customer's addresses through the status/data envelope, returning null on a refusal
     * or a failure.
     */
    public static ArrayList<Address> getCustomerAddressList(String l_CustomerId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + ADDRESS_LIST + "?customer_id=" + l_CustomerId + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "AddressRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "AddressResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Address> addresses = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Address>>() {
                }.getType());
                return addresses;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Lists stock exchange receipts with a GET on the same path that postStockExchange and
     * postExchangeLines post to.
     */
    public static ArrayList<StockTrans> getExchangeReceipt(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + StockExchange + "?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "StockExchange: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "StockExchangeResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<StockTrans> stockTrans = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<StockTrans>>() {
                }.getType());
                return stockTrans;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches the stock lines of one exchange receipt by id with a GET and maps them to StockTrans
     * objects.
     */
    public static ArrayList<StockTrans> putExchangeReceipt(String l_id, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + GetStock + "?id=" + l_id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "GetStock: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "GetStockResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<StockTrans> getStock = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<StockTrans>>() {
                }.getType());
                return getStock;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches one address by id. Here "data" holds a single object, so Gson is given Address.class
     * rather than a list type.
     */
    public static Address getCustomerAddress(String l_AddressId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + ADDRESS_GET + "?id=" + l_AddressId + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "GetAddressRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "GetAddressResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                Address address = l_Gson.fromJson(jsonObject.getString("data"), Address.class);
                return address;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Reads one parameter's value, which the reply carries under "parameter_value" instead of
     * "data". The mdl value is fixed in the URL and the parameter name is appended unencoded. The
     * boolean flag becomes the text true or false through string concatenation.
     */
    public static String getParameterValue(String l_ParameterName, boolean l_OfValue, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + PARAMETER + "?mdl=301&parameter_name=" + l_ParameterName + "&of_value=" + l_OfValue + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "GetParameterValueRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "GetParameterValueResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                return jsonObject.getString("parameter_value");
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Deletes an address with a DELETE request and returns true only for a "success" status.
     */
    public static boolean deleteCustomerAddress(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + ADDRESS_DELETE + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CustomerAddressDeleteRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.DELETE));
            Log.i(TAG, "CustomerAddressDeleteResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Updates an address by sending the JSON body with a PUT.
     */
    public static boolean putCustomerAddress(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PutCustomerAddressRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + ADDRESS_EDIT + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.PUT));
            Log.i(TAG, "PutCustomerAddressResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                return true;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates an address with a POST. Unlike the update, it also logs the exception message on
     * failure.
     */
    public static boolean postCustomerAddress(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PostCustomerAddressRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + ADDRESS_CREATE + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "PostCustomerAddressResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Lists a customer's contacts, parsing their dates with the yyyy-MM-dd HH:mm:ss pattern.
     */
    public static ArrayList<Contact> getCustomerContacts(String l_CustomerId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            String l_RequestUrl = API_URL + CONTACT + "?customer_id=" + l_CustomerId + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "ContactRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "ContactResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Contact> contacts = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Contact>>() {
                }.getType());
                return contacts;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches one contact by id and maps "data" onto a single Contact, using the same date pattern
     * as the contact list.
     */
    public static Contact getCustomerContact(String l_ContactId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            String l_RequestUrl = API_URL + CONTACT_GET_BY_ID + "?id=" + l_ContactId + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CustomerNoteRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "CustomerNoteResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                Contact contact = l_Gson.fromJson(jsonObject.getString("data"), Contact.class);
                return contact;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Removes a contact with a POST whose body is empty; the null body becomes zero bytes and the
     * id travels in the query string.
     */
    public static boolean deleteCustomerContact(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + CONTACT_DELETE + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CustomerContactDeleteRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.POST));
            Log.i(TAG, "CustomerContactDeleteResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;}
            else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Sends contact edits with POST to the edit endpoint, whereas the customer and address edits
     * use PUT.
     */
    public static boolean putCustomerContact(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PutCustomerContactRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + CONTACT_EDIT+"?token="+URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "PutCustomerContactRequest: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a contact with a POST and returns true only for a "success" status.
     */
    public static boolean postCustomerContact(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PostCustomerContactRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + CONTACT_CREATE + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "PostCustomerContactResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Lists a customer's notes one page at a time. only_mine is appended as true or false, and
     * page and limit pass through as strings.
     */
    public static ArrayList<Note> getCustomerNoteList(String l_Token, String l_CustomerId, String l_Page, String l_Limit, boolean l_OnlyMine) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            String l_RequestUrl = API_URL + NOTE + "?customer_id=" + l_CustomerId + "&token=" + URLEncoder.encode(l_Token, "UTF-8") + "&page=" + l_Page + "&limit=" + l_Limit + "&only_mine=" + l_OnlyMine;
            Log.i(TAG, "CustomerNoteRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "CustomerNoteResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Note> notes = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Note>>() {
                }.getType());
                return notes;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches a single note by id and maps "data" onto Note, using the same date pattern as the
     * note list.
     */
    public static Note getCustomerNote(String l_Id, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            String l_RequestUrl = API_URL + NOTE_GET_BY_ID + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CustomerNoteRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "CustomerNoteResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                Note note = l_Gson.fromJson(jsonObject.getString("data"), Note.class);
                return note;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Deletes a note with an empty-bodied POST, passing the id in the query, in the same way as
     * deleteCustomerContact.
     */
    public static boolean deleteCustomerNote(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + NOTE_DELETE + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CustomerNoteDeleteRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.POST));
            Log.i(TAG, "CustomerNoteDeleteResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Creates a note and returns the new note's id from the reply's "id" field. When the status is
     * not success, message is set first and the id is still read. A refusal without an "id" field
     * throws and ends as the "error" string, which is also the result for any other exception.
     */
    public static String postCustomerNote(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PostCustomerNoteRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + NOTE_CREATE+"?token="+URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "PostCustomerNoteResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (!object.getString("status").equals("success")) {
                message = object.getString("message");
            }
            // This is read regardless of status. getString throws JSONException when the key is
            // absent, which is what turns a refusal without an id into the "error" result.
            String id = object.getString("id");
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return "error";
    }

    /**
     * Saves note edits with POST and returns whether the status equals "success". For any other
     * status the server's message is stored before returning false.
     */
    public static boolean putCustomerNote(String l_JsonStr, String l_Token) {
        try {
            Log.i(TAG, "PutCustomerNoteRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest( API_URL + NOTE_EDIT  + "?token=" + URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "PutCustomerNoteResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (!jsonObject.getString("status").equals("success")) {
                message = jsonObject.getString("message");
            }
            return jsonObject.getString("status").equals("success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Looks up products by barcode. The barcode and token are URL-encoded; the language and the
     * fixed price_type are not. The request is a POST with an empty body because all inputs travel
     * in the query.
     */
    public static ArrayList<Product> getProductByBarcode(String l_Barcode, String l_Lang, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + PRICE + "?barcode=" + URLEncoder.encode(l_Barcode, "UTF-8") + "&lang=" + l_Lang + "&price_type=" + "2" + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "GetProductByBarcodeRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.POST));
            Log.i(TAG, "GetProductByBarcodeResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Product> products = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Product>>() {
                }.getType());
                return products;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Searches stock by free text, requesting page 1 with limit 100, so results beyond that first
     * page are never requested. show_only_presents is fixed to false.
     */
    public static ArrayList<Product> getProductByQuery(String l_Query, String l_Lang, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + STOCK + "?q=" + URLEncoder.encode(l_Query, "UTF-8") + "&page=1&limit=100" + "&lang=" + l_Lang + "&show_only_presents=false" + "&token=" +URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "StockRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "StockResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Product> products = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Product>>() {
                }.getType());
                return products;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Runs the same stock search as getProductByQuery, with an extra fixed stock_type filter.
     */
    public static ArrayList<Product> getExpenseStocks(String l_Query, String l_Lang, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
           String l_RequestUrl = API_URL + STOCK + "?q=" + URLEncoder.encode(l_Query, "UTF-8") + "&page=1&limit=100" + "&stock_type=" +"4"+"&lang=" + l_Lang + "&show_only_presents=false" + "&token=" +URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "StockRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "StockResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Product> products = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Product>>() {
                }.getType());
                return products;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * This overload is keyed by store id and uses a PUT with an empty body, while the token-only
     * overload sends a GET to the same path. Both map "data" to Store objects.
     */
    public static ArrayList<bririlor.com.bririlor.models.Store> getStores(String l_id, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + STORE + "?Id=" + URLEncoder.encode(l_id, "UTF-8") + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "StoreRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.PUT));
            Log.i(TAG, "StoreResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Store> store = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Store>>() {
                }.getType());
                return store;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists orders of the fixed type code given in the URL, filtered by status id and optionally
     * by a search query. getOrders is the same request with a different type code.
     */
    public static ArrayList<Order> getGlasscadOrders(String l_Query, String statusId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + ORDERGET + "?statusId=" + statusId + "&type=" + "1032" + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            if (l_Query != null && !l_Query.equals("")) {
                l_RequestUrl = l_RequestUrl + "&q=" + URLEncoder.encode(l_Query, "UTF-8");
            }
            Log.i(TAG, "OrderRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "OrderResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Order> order = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Order>>() {
                }.getType());
                return order;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches the order statuses for a language through the status/data envelope.
     */
    public static ArrayList<OrderStatuses> getOrderStatuses(String token, String lang) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + ORDER_GET_ORDER_STATUS + "?lang=" + lang + "&token=" +URLEncoder.encode(token, "UTF-8");
            Log.i(TAG, "OrderStatusesRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "OrderStatusesResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<OrderStatuses> orderStatuses = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<OrderStatuses>>() {
                }.getType());
                return orderStatuses;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Identical to getGlasscadOrders apart from the type code. A null or empty query leaves out
     * the q parameter.
     */
    public static ArrayList<Order> getOrders(String l_Query, String statusId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + ORDERGET + "?statusId=" + statusId + "&type=" + "1002" + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            if (l_Query != null && !l_Query.equals("")) {
                l_RequestUrl = l_RequestUrl + "&q=" + URLEncoder.encode(l_Query, "UTF-8");
            }
            Log.i(TAG, "OrderRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "OrderResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Order> order = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Order>>() {
                }.getType());
                return order;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Asks the server to send receipt id to a list of email addresses and returns true only for a
     * "success" status. Every value is URL-encoded because addresses contain characters such as @.
     */
    public static boolean sendReceipt(String l_Id, String l_Email_List, String l_Token) {
        try {
            String l_RequestUrl = API_URL + SEND_RECEIPT + "?id=" + URLEncoder.encode(l_Id, "UTF-8") + "&email_list=" + URLEncoder.encode(l_Email_List, "UTF-8") + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "SendReceiptRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "SendReceiptResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());

        }
        return false;
    }

    /**
     * Posts a collection JSON and returns the raw reply, or null after an exception. The caller
     * must read the status itself.
     */
    public static String sendCollection(String l_JsonStr, String l_Token) {
        try {
            String l_RequestUrl = API_URL + COLLECTION_POST+"?token="+URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CollectionRequest: " + l_RequestUrl + " Post Data: " + l_JsonStr);
            String responseString = makeRequest(getRequest(l_RequestUrl, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "CollectionResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts an expense receipt to the expenses path and returns the raw reply, or null after an
     * exception.
     */
    public static String saveExpense(String l_JsonStr, String l_Token) {
        try {
            String l_RequestUrl = API_URL + ExpenseReceipt +"?token="+URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "ExpenseRequest: " + l_RequestUrl + " Post Data: " + l_JsonStr);
            String responseString = makeRequest(getRequest(l_RequestUrl, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "ExpenseResponse: " + responseString);
            return responseString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a PUT with an empty body to the expenses path and maps "data" to EmployeeAccount.
     * getExpenseEmployees sends the same verb to the same path with a null body, which also
     * becomes zero bytes, and maps the result to Employee.
     */
    public static ArrayList<EmployeeAccount> getExpenseAccount(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + ExpenseReceipt + "?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "ExpenseAccountRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.PUT));
            Log.i(TAG, "ExpenseAccountResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<EmployeeAccount> employeeAccount = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<EmployeeAccount>>() {
                }.getType());
                return employeeAccount;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists vehicles for a transaction id with a PUT and an empty body. The id is also written to
     * the debug log under its own tag.
     */
    public static ArrayList<Vehicle> getVehicleTakeOverList(String l_Token, String transid) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            Log.d("transid", "" + transid);
            String l_RequestUrl = API_URL + VEHICLE + "?transId=" + transid + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "VehicleListRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.PUT));
            Log.i(TAG, "VehicleListResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);

            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Vehicle> vehicleList = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Vehicle>>() {
                }.getType());
                return vehicleList;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists vehicles filtered by the taken value, which is appended unencoded.
     */
    public static ArrayList<Vehicle> getVehicle(String l_Token, String taken) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + VEHICLE + "?taken=" + taken + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "VehicleListRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "VehicleListResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);

            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Vehicle> vehicleList = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Vehicle>>() {
                }.getType());
                return vehicleList;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists vehicles with only the token in the query.
     */
    public static ArrayList<Vehicle> getVehicleList(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + VEHICLE + "?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "VehicleListRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "VehicleListResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);

            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Vehicle> vehicleList = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Vehicle>>() {
                }.getType());
                return vehicleList;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends an empty POST for a vehicle id and returns the vehicle list found under "data".
     */
    public static ArrayList<Vehicle> getVehicleTakeOver(String l_Token, String id) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + VEHICLE + "?Id=" + id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "VehicleTakeOverRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.POST));
            Log.i(TAG, "VehicleTakeOverResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);

            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Vehicle> vehicles = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Vehicle>>() {
                }.getType());
                return vehicles;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PERSON plus "get" forms the same path as EMPLOYEE. The status is read with get rather than
     * getString, which still matches because equals compares the stored String value.
     */
    public static ArrayList<Employee> getEmployeeList(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + PERSON + "get?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "EmployeeListRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "EmployeeListResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.get("status").equals("success")) {
                ArrayList<Employee> employees = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Employee>>() {
                }.getType());
                return employees;
            }else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            Log.d("Employee Error", "" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists customer groups through the envelope, logging failures under their own tag rather than
     * TAG.
     */
    public static ArrayList<CustomerGroup> getCustomerGroup(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + Customer_Group + "?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CustomerGroupRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "CustomerGroupReponse: " + responseString);
            JSONObject jSonObject = new JSONObject(responseString);

            if (jSonObject.get("status").equals("success")) {
                ArrayList<CustomerGroup> groups = l_Gson.fromJson(jSonObject.getString("data"), new TypeToken<List<CustomerGroup>>() {
                }.getType());
                return groups;
            }else{
                message = jSonObject.getString("message");
            }
        } catch (Exception e) {
            Log.e("Customer Group Error", "" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists years through the envelope, returning null on a refusal or a failure.
     */
    public static ArrayList<Year> getYears(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + YEAR + "?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "YearRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "YearReponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.get("status").equals("success")) {
                ArrayList<Year> year = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Year>>() {
                }.getType());
                return year;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            Log.e("Year Error", "" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the IP details from the server and maps "data" to a list of MyIP objects.
     */
    public static ArrayList<MyIP> getMyIP(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + IP + "?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "IPRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "IPResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.get("status").equals("success")) {
                ArrayList<MyIP> myips = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<MyIP>>() {
                }.getType());
                return myips;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            Log.d("IP Error", "" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts a vehicle take-over JSON and returns true only for a "success" status.
     */
    public static boolean autoTakeOver(String l_JsonStr, String l_Token) {
        try {
            String l_RequestUrl = API_URL + AUTO_TAKEOVER + "?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "VehicleTakeoverRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "VehicleTakeoverResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates an order from a JSON body, with is_web fixed to false in the query.
     */
    public static boolean sendOrder(String l_JsonStr, String l_Token) {
        try {
            String l_RequestUrl = API_URL + ORDERCREATE + "?is_web=false&token="+URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "OrderRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "OrderResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lists stores under a parent id with a GET.
     */
    public static ArrayList<Store> getStoreList(String l_ParentId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl =  API_URL + STORE + "?parent_id=" + l_ParentId + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "StoreRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "StoreResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Store> store = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Store>>() {
                }.getType());
                return store;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Posts a product JSON along with the current receipt id in the query. It returns the reply's
     * open_recept_id on success and null otherwise.
     */
    public static String addProductToStore(String l_openRecieptId, String l_JsonStr, String l_Token) {
        try {

            String l_RequestUrl = API_URL + STORE +"?open_recept_id="+l_openRecieptId+"&token="+URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "StoreRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "StoreResponse: " + responseString);

            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                return jsonObject.getString("open_recept_id");
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            // An exception clears message to "", so getMessage then returns empty text rather than
            // an older error.
            message = "";
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Posts an invoice to the stock receipt endpoint and returns a boxed Boolean that is true only
     * for a "success" status.
     */
    public static Boolean sendInvoice(String l_JsonStr, String l_Token) {
        try {
            String l_RequestUrl = API_URL + INVOICE +"?token="+URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "InvoiceRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "InvoiceResponse: " + responseString);

            JSONObject jObj = new JSONObject(responseString);

                        if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts exchange lines to the StockExchange path, logs the parsed reply, and reports success
     * as a boxed Boolean.
     */
    public static Boolean postExchangeLines(String l_JsonStr, String l_Token) {
        try {
            String l_RequestUrl = API_URL + StockExchange + "?token=" +URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "StockExchangeRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "StockExchangeResponse: " + responseString);

            JSONObject jObj = new JSONObject(responseString);
            Log.e("", jObj.toString());
            if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lists stores with only the token as a parameter, using a GET.
     */
    public static ArrayList<Store> getStores(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl =  API_URL + STORE + "?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "StoreRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "StoreResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Store> store = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Store>>() {
                }.getType());
                return store;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists points of sale with isPos and isVirtual both fixed to true.
     */
    public static ArrayList<Pos> getPos(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl =  API_URL + POS + "?token=" + URLEncoder.encode(l_Token, "UTF-8") + "&isPos=true" + "&isVirtual=true";
            Log.i(TAG, "PosRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "PosResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Pos> pos = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Pos>>() {
                }.getType());
                return pos;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the CRM appointments of an employee id. On an exception, message is cleared to "".
     */
    public static ArrayList<CrmAppointment> getAppointment(String EmpId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl =  API_URL + CRM + "?EmpId=" + EmpId  + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CrmRequest:" + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "CrmResponse:" + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<CrmAppointment> crmAppointments = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<CrmAppointment>>() {
                }.getType());
                return crmAppointments;
            } else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            message = "";
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Lists expense receipts of the given receipt type with a GET.
     */
    public static ArrayList<Expenses> getExpenses(String receiptType, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl =  API_URL + ExpenseReceiptGet + "?receiptType=" + receiptType  + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "ExpensesRequest:" + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "ExpensesResponse:" + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Expenses> expenses = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Expenses>>() {
                }.getType());
                return expenses;
            } else{
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists cameras through the envelope, returning null on a refusal or a failure.
     */
    public static ArrayList<Camera> getCameraList(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl =  API_URL + Camera + "?token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "CameraRequest:" + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "CameraResponse:" + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<Camera> camera = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Camera>>() {
                }.getType());
                return camera;
            } else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Expenses postExpense(String l_JsonStr, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        return null;
    }

    /**
     * Posts an advert JSON and returns the Advert built from "data". The parameters come token
     * first and body second, the reverse of most post methods here.
     */
    public static Advert postAdvert(String l_Token, String l_JsonStr) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + ADVERT + "?token="+URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "AdvertRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "AdvertResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return l_Gson.fromJson(jObj.getString("data"), Advert.class);
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Lists benches for the given mdl value; the int is turned into text by concatenation.
     */
    public static ArrayList<Bench> getBenches(int l_Mdl, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();

        try {
            String l_RequestUrl = API_URL + GLASSCAD + "?mdl=" + l_Mdl + "&token="+ URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "BenchRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "BenchResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);

            if (jObj.getString("status").equals("success")) {
                ArrayList<Bench> benches = l_Gson.fromJson(jObj.getString("data"), new TypeToken<List<Bench>>() {
                }.getType());
                return benches;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the reply's "data" string on success and "" otherwise, so callers test for empty
     * text rather than null.
     */
    public static String getSVG(String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + "Pencad" + "?width=" + 1 + "&height=" + 0 + "&token="+ URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "PencadRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "PencadResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);

            if (jObj.getString("status").equals("success")) {
                return jObj.getString("data");
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return "";
    }

    /**
     * Lists the batch details of a bench id, with fake fixed to false.
     */
    public static ArrayList<BatchDetail> getBatchDetails(String l_BenchId, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + GLASSCAD + "?benchid=" + l_BenchId + "&fake=false" + "&token="+URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "BatchRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "BatchResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<BatchDetail> batchDetails = l_Gson.fromJson(jObj.getString("data"), new TypeToken<List<BatchDetail>>() {
                }.getType());
                return batchDetails;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Posts a year JSON with the app id and returns the token from the reply. There are three
     * results: the token on success, "" when the server refuses (message is then set), and null
     * after an exception.
     */
    public static String postYear(String l_JsonStr, String l_Token,String app_id) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            Log.i(TAG, "YearPostRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + YEAR + "?token=" + URLEncoder.encode(l_Token, "UTF-8")+"&app_id="+app_id, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "YearPostResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                // This method returns the token without storing it anywhere.
                String token = object.getString("token");
                return token;
            }else{
                message = object.getString("message");
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests an advert link and returns the reply's "link" on success, "" on a refusal, and null
     * on an exception.
     */
    public static String redirectAdvert(String l_Token, String url) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            // The session token is appended only when the link points at the API's own scheme,
            // host and port; other links are requested unchanged. The token is joined with &, so
            // the link is expected to already carry a query string.
            String l_RequestUrl = isApiUrl(url) ? url +"&token="+URLEncoder.encode(l_Token, "UTF-8") : url;
            Log.i(TAG, "AdvertRedirectRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "AdvertRedirectResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);

            if (jObj.getString("status").equals("success")) {
                return jObj.getString("link");
            }else{
                message = jObj.getString("message");
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decides whether a URL belongs to the API by comparing the protocol and host
     * case-insensitively and the effective ports exactly. A URL that cannot be parsed yields
     * false.
     */
    private static boolean isApiUrl(String url) {
        try {
            URL target = new URL(url);
            URL api = new URL(API_URL);
            // getPort returns -1 when the URL names no port, so the protocol's default port is
            // used instead. For example, an https URL without a port and one ending in :443 both
            // compare as 443.
            int targetPort = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
            int apiPort = api.getPort() == -1 ? api.getDefaultPort() : api.getPort();
            return api.getProtocol().equalsIgnoreCase(target.getProtocol())
                    && api.getHost().equalsIgnoreCase(target.getHost())
                    && apiPort == targetPort;
        } catch (IOException e) {
            // MalformedURLException is a subclass of IOException, so a bad or relative url lands
            // here.
            return false;
        }
    }

    /**
     * Uploads an image file as a multipart POST through Apache HttpClient and returns whether the
     * reply's status is "success". This path does not go through makeRequest, so there is no token
     * refresh and no retry. dir, id, action and token are placed in the query unencoded.
     */
    public static boolean addImage(String dir, String id, String action, String sImage, String token) {
        boolean flag = false;
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(API_URL + IMAGE_ADD + "?dir="+dir+"&id="+id+"&action="+action+"&token="+token);

        String responseString="";

        try {
            // The progress listener has an empty body, so transfer progress is ignored.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            File sourceFile = new File(sImage);

            // Adding file data to http body
            entity.addPart("image", new FileBody(sourceFile));

            httpPost.setEntity(entity);

            // Making server call
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity r_entity = response.getEntity();
            // Only status 200 yields a body to parse. Any other status replaces the body with an
            // error text.
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == 200) {
                // Server response
              responseString = EntityUtils.toString(r_entity);
            } else {
                responseString = "Error occurred! Http Status Code: "
                        + statusCode;
                if (r_entity != null) {
                    // The unread body is consumed so that the connection can be released before
                    // shutdown.
                    r_entity.consumeContent();
                }
            }

        } catch (ClientProtocolException e) {
            responseString = e.toString();
        } catch (IOException e) {
            responseString = e.toString();
        } finally {
            // Shutting down the connection manager in finally releases its connections whether the
            // upload succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }

        // Error texts from the non-200 branch and from caught exceptions are not JSON, so they
        // fail to parse here and the method returns false. Only a parsed "success" status returns
        // true.
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            flag = jsonObject.getString("status").equals("success");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if(flag){
            return true;}
        return false;
    }

    /**
     * Performs the same upload as addImage but returns the parsed reply object, so the caller can
     * read any field. The result is null when the reply was not JSON, which includes the error
     * texts produced for non-200 statuses and for exceptions.
     */
    public static JSONObject addImage2(String dir, String id, String action, String sImage, String token) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(API_URL + IMAGE_ADD + "?dir="+dir+"&id="+id+"&action="+action+"&token="+token);

        String responseString="";

        try {
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            File sourceFile = new File(sImage);

            // Adding file data to http body
            entity.addPart("image", new FileBody(sourceFile));

            httpPost.setEntity(entity);

            // Making server call
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity r_entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == 200) {
                // Server response
                responseString = EntityUtils.toString(r_entity);
            } else {
                responseString = "Error occurred! Http Status Code: "
                        + statusCode;
                if (r_entity != null) {
                    r_entity.consumeContent();
                }
            }

        } catch (ClientProtocolException e) {
            responseString = e.toString();
        } catch (IOException e) {
            responseString = e.toString();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(responseString);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return jsonObject;
    }

    // The body of the request this thread built last, for makeRequest to send again after a new login.
    private static final ThreadLocal<String> mRequestBody = new ThreadLocal<>();

    /**
     * Opens and configures the connection for one request. For POST and PUT it also writes the
     * body, so the request is already on its way when this returns, and makeRequest reads the
     * response later. GET and DELETE connections are only configured here; they are sent when
     * makeRequest first asks for the response code.
     */
    private static HttpURLConnection getRequest(String url, String l_JsonStr, HTTP_METHOD method) {

        // The body is recorded before anything can fail, so makeRequest can rebuild the same
        // request after a re-login. Each call replaces the previous value for this thread,
        // including with null for requests without a body.
        mRequestBody.set(l_JsonStr);
        BufferedOutputStream wr = null;
        HttpURLConnection httpCon = null;
        try {
            URL myUrl = new URL(url);
            // A null body becomes zero bytes, so Content-Length is 0 and POST and PUT still write
            // an empty body. The text is encoded as UTF-8 so that the byte count matches what is
            // sent.
            byte[] postData = l_JsonStr == null ? new byte[0] : l_JsonStr.getBytes("UTF-8");
            long postDataLength = postData.length;

            httpCon = (HttpURLConnection) myUrl.openConnection();
            httpCon.setConnectTimeout(CONNECTION_TIMEOUT);
            httpCon.setRequestProperty("Accept","application/json");
            httpCon.setRequestProperty("Content-type","application/json");
            httpCon.setRequestProperty("Content-Length", String.valueOf(postDataLength));
            // Chunked streaming with chunk length 0 selects the default chunk size, so the body is
            // sent in chunks rather than buffered whole before sending.
            if (method == HTTP_METHOD.POST || method == HTTP_METHOD.PUT) httpCon.setChunkedStreamingMode(0);

            switch (method) {
                case POST:
                    httpCon.setRequestMethod("POST");
                    httpCon.setDoOutput(true);
                    Log.d(TAG, "Request Post Data: " + postDataLength + " bytes");
                    // getOutputStream connects to the server, so after this point the request
                    // method and headers can no longer be changed.
                    wr = new BufferedOutputStream(httpCon.getOutputStream());
                    wr.write(postData);
                    break;
                case GET:
                    httpCon.setRequestMethod("GET");
                    break;
                case DELETE:
                    httpCon.setRequestMethod("DELETE");
                    break;
                case PUT:
                    httpCon.setRequestMethod("PUT");
                    httpCon.setDoOutput(true);
                    Log.d(TAG, "Request Put Data: " + l_JsonStr);
                    wr = new BufferedOutputStream(httpCon.getOutputStream());
                    wr.write(postData);
                    break;
                default:
                    // Every enum value has its own case, so this branch returns null only if a
                    // constant is added without one.
                    return null;
            }
            // GET and DELETE leave wr null, so only the two body-carrying methods flush and close
            // the stream. Closing it finishes the upload.
            if (wr != null) {
                wr.flush();
                wr.close();
            }
            return httpCon;
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the connection is returned as far as it was configured, or null if
            // opening it failed. The failure then shows up again in makeRequest.
            return httpCon;
        }
    }

    /**
     * Retries left for makeRequest after I/O failures. It is reset to 3 after every successful
     * read and after giving up, so a request that keeps failing gets four attempts. The count goes
     * 3 to 2, 2 to 1 and 1 to 0, and the fourth failed attempt finds 0 and returns null.
     */
    private static int mRequestTryCount = 3;

    /**
     * Reads the reply of a prepared connection and returns it as text, or null once retries are
     * exhausted. Before reading, it checks the status for two session signals. An expired token is
     * handled by logging in again and repeating the request, and status 508 opens the login
     * screen.
     */
    private static String makeRequest(HttpURLConnection p_Request) {
        InputStream responseStream;
        try {
            SessionManager sessionManager = SessionManager.getInstance();
            // Expired token: log in again and repeat the request, with its method and body, with the new token
            if (isTokenTimeout(p_Request)) {
                // The body must be read before loginAuth runs, because loginAuth builds its own
                // request through getRequest and overwrites this thread's stored body with null.
                String body = mRequestBody.get();
                LoginAuthResponse loginAuthResponse = loginAuth(sessionManager.getUserDetails().sessionId, sessionManager.getAppId());
                // The new token and user are saved in SessionManager under the existing session
                // id. Code that reads the token from SessionManager afterwards therefore gets the
                // new one.
                sessionManager.setToken(loginAuthResponse.token);
                sessionManager.createLoginSession(loginAuthResponse.user, sessionManager.getUserDetails().sessionId);
                String url = p_Request.getURL().toString();
                // Replaces the token parameter's value in the old URL; for example,
                // ?id=7&token=old&page=1 becomes ?id=7&token=new&page=1. URL-encoding the new
                // token also keeps $ and \ out of the replacement string, which replaceAll would
                // otherwise treat specially.
                url = url.replaceAll("token=[^&]*", "token=" + URLEncoder.encode(SessionManager.getInstance().getToken(), "UTF-8"));
                // The rebuilt connection keeps the original verb through HTTP_METHOD.valueOf and
                // resends the saved body. The fresh connection then goes through this method
                // again.
                p_Request = getRequest(url, body, HTTP_METHOD.valueOf(p_Request.getRequestMethod()));
                return makeRequest(p_Request);
            }

            // Status 508 starts LoginActivity from the SessionManager context with
            // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing LoginActivity in
            // its task. The reply is still read and returned below.
            if(checkUserCredentials(p_Request)){
                Context context = sessionManager.getContext();
                Intent i = new Intent(context, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }

            // For statuses of 400 and above, the server's body is available on the error stream,
            // so it is read from there. The caller then receives the server's error JSON instead
            // of an exception from getInputStream.
            if (p_Request.getResponseCode() >= 400) {
                responseStream = p_Request.getErrorStream();
            } else {
                responseStream = p_Request.getInputStream();
            }
            Log.d(TAG, "ResponseCode: " + p_Request.getResponseCode());
            Log.d(TAG, "Response Status: " + p_Request.getResponseMessage());
            String l_Response = inputStreamToString(responseStream).toString();
            p_Request.disconnect();
            // A completed read restores the full retry budget for the next request.
            mRequestTryCount = 3;
            return l_Response;

        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is reached only after an IOException, because the try block either returns or
        // throws. While retries remain, GET and DELETE (no output) get a new connection with no
        // body, while POST and PUT pass the same connection object again.
        if (mRequestTryCount != 0) {
            mRequestTryCount--;
            if (!p_Request.getDoOutput()) {
                p_Request = getRequest(p_Request.getURL().toString(), null, HTTP_METHOD.valueOf(p_Request.getRequestMethod()));
            }
            return makeRequest(p_Request);
        } else {
            // With no retries left, the budget is refilled for the next request and null is
            // returned. Callers' JSON parsing then turns the null into their own failure result.
            mRequestTryCount = 3;
            return null;
        }
    }


    /**
     * Returns true when the response code is 205 (HTTP_RESET), which makeRequest treats as an
     * expired token. Asking for the code sends a GET or DELETE that has not been sent yet. The
     * connection keeps the code, so later checks reuse it. Any exception counts as not expired.
     */
    private static boolean isTokenTimeout(HttpURLConnection p_Request) {
        try {
            return p_Request.getResponseCode() == HttpURLConnection.HTTP_RESET;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true for status 508. A failure to read the status counts as false, which leaves the
     * error to the response read in makeRequest.
     */
    private static boolean checkUserCredentials(HttpURLConnection p_Request) {
        try {
            return p_Request.getResponseCode() == 508;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Reads the stream line by line into one StringBuilder. readLine drops line terminators, so a
     * multi-line reply comes back joined without newlines, which JSON parsing tolerates. The
     * reader uses the platform default charset and is closed in finally.
     */
    private static StringBuilder inputStreamToString(InputStream is) {
        String rLine;
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                rd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return answer;
    }

    /**
     * Fetches the period summary report between two dates, which are passed through unencoded, and
     * maps "data" to a single Report.
     */
    public static Report getPeriodSummary(String startDate, String endDate, String token) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + REPORT + "PeriodSummary?start_date=" + startDate + "&end_date=" + endDate + "&token=" + URLEncoder.encode(token, "UTF-8");
            Log.i(TAG, "PeriodSummaryRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "PeriodSummaryResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                Report summary = gson.fromJson(object.getString("data"), Report.class);
                return summary;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }


    /**
     * Same request shape as getPeriodSummary, for the collect payment summary report, mapped to
     * CollectPaymentSummary.
     */
    public static CollectPaymentSummary getCollectPaymentSummary(String startDate, String endDate, String token) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + REPORT + "CollectPaymentSummary?start_date=" + startDate + "&end_date=" + endDate + "&token=" + URLEncoder.encode(token, "UTF-8");
            Log.i(TAG, "CollectPaymentSummaryRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "CollectPaymentSummaryResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                CollectPaymentSummary summary = gson.fromJson(object.getString("data"), CollectPaymentSummary.class);
                return summary;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches invoice summaries for a currency id. The id parameter is sent empty and no token is
     * added to the URL.
     */
    public static ArrayList<Summaries> getSummaries(String curr_Id) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + INVOICE_RAW + "Summaries?id=&curr_id=" + curr_Id;
            Log.i(TAG, "getSummariesRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "getSummariesResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<Summaries> summaries = gson.fromJson(jObj.getString("data"), new TypeToken<List<Summaries>>() {
                }.getType());
                return summaries;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Lists currencies for a hash through the envelope; no token is sent.
     */
    public static ArrayList<Currency> getCurrencies(String l_Hash) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + CURRENCY + "/?hash=" + l_Hash;
            Log.i(TAG, "getCurrenciesRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "getCurrenciesResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<Currency> currencies = gson.fromJson(jObj.getString("data"), new TypeToken<List<Currency>>() {
                }.getType());
                return currencies;
            }else{
                message = jObj.getString("message");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the first 20 register records, with page and limit fixed in the URL.
     */
    public static ArrayList<RegisterListResponse> getRegisterList(String l_Token) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + REGISTER_LIST +"?page=1&limit=20&token=" +URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "getRegisterListRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "getRegisterListResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<RegisterListResponse> getAllRegister = gson.fromJson(jObj.getString("data"), new TypeToken<List<RegisterListResponse>>() {
                }.getType());
                return getAllRegister;
            }else{
                message = jObj.getString("message");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Posts a filter JSON for register transactions and maps "data" straight to an array with
     * RegisterTransactionsResponse[].class, so no TypeToken is needed.
     */
    public static RegisterTransactionsResponse[] getRegisterTransactions(String l_JsonStr, String l_Token) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            Log.i(TAG, "getRegisterTransactionsRequest: " + l_JsonStr);
            String responseString = makeRequest(getRequest(API_URL + REGISTER_TRANSACTIONS + "?token="+URLEncoder.encode(l_Token, "UTF-8"), l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "getRegisterTransactionsResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                RegisterTransactionsResponse[] transactions = gson.fromJson(object.getString("data"), RegisterTransactionsResponse[].class);
                return transactions;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the text stored by the last method that set message; the field's comment lists which
     * paths set it.
     */
    public static String getMessage(){
        return message;
    }

    /**
     * Turns a filter JSON into query parameters for a GET of the receipt list; the filter is not
     * sent as a body. A filter that is not valid JSON throws at once and returns null.
     */
    public static ArrayList<ReceiptListResponse> getReceiptList(String l_JsonStr, String l_Token) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            JSONObject jObj = new JSONObject(l_JsonStr);
            StringBuilder appendString = new StringBuilder();
            // Parameters are appended in a fixed order, whatever their order in the JSON: page,
            // receipt_type, first_date, last_date, limit. For example,
            // {"page":2,"receipt_type":["1","3"],"limit":20} gives
            // ?page=2&receipt_type=1&receipt_type=3&limit=20.
            appendString.append("?");

            if(jObj.has("page")){
                appendString.append("page="+ jObj.getInt("page"));
            }
            // Each array element becomes its own receipt_type parameter. An empty array still adds
            // one receipt_type parameter with no value.
            if(jObj.has("receipt_type")){
                JSONArray temp = jObj.getJSONArray("receipt_type");
                appendString.append("&receipt_type=");
                // The separator is written only between elements (when i+1 != length), so no empty
                // parameter follows the last element.
                for(int i=0;i<temp.length();i++){
                    appendString.append(temp.getString(i));
                    if(i+1!=temp.length()){
                        appendString.append("&receipt_type=");
                    }
                }
            }
            if(jObj.has("first_date")){
                appendString.append("&first_date="+ jObj.getString("first_date"));
            }
            if(jObj.has("last_date")){
                appendString.append("&last_date="+ jObj.getString("last_date"));
            }
            if(jObj.has("limit")){
                appendString.append("&limit="+ jObj.getInt("limit"));
            }


            // The token is the only value URL-encoded here; the dates are copied exactly as the
            // JSON held them.
            String l_RequestUrl = API_URL + RECEIPT_LIST + appendString.toString() + "&token=" + URLEncoder.encode(l_Token, "UTF-8");

            HttpURLConnection l_Request = getRequest(l_RequestUrl, null, HTTP_METHOD.GET);
            Log.i(TAG, l_RequestUrl);

            String responseString = makeRequest(l_Request);
            Log.i(TAG, "getReceiptListResponse: " + responseString);

            JSONObject response = new JSONObject(responseString);
            if (response.getString("status").equals("success")) {
                ArrayList<ReceiptListResponse> receiptList = gson.fromJson(response.getString("data"), new TypeToken<List<ReceiptListResponse>>() {
            }.getType());
                return receiptList;
            }else{
                message = response.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Lists machine projects through the envelope, with only the token as a parameter.
     */
    public static ArrayList<MachineProjectResponse> getMachineProject(String l_Token) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + GET_MACHINE_PROJECT + "?token="+URLEncoder.encode(l_Token, "UTF-8");
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "getMachineProjectResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<MachineProjectResponse> resList = gson.fromJson(jObj.getString("data"), new TypeToken<List<MachineProjectResponse>>() {
                }.getType());
                return resList;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Fetches one page of machine cut parts, parsing dates with the yyyy-MM-dd HH:mm:ss pattern.
     */
    public static ArrayList<MachineCutPartsResponse> getMachineCutParts(String l_Page, String l_Limit, String l_Token) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {

            String l_RequestUrl = API_URL + GET_MACHINE_CUT_PARTS + "?page=" + l_Page + "&limit=" + l_Limit + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "getMachineCutPartsRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, null, HTTP_METHOD.GET));
            Log.i(TAG, "getMachineCutPartsResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<MachineCutPartsResponse> getAllMachineCutParts = gson.fromJson(jObj.getString("data"), new TypeToken<List<MachineCutPartsResponse>>() {
                }.getType());
                return getAllMachineCutParts;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Approves a record by id with a GET and an empty body, returning true only for "success". The
     * five status methods after it follow the same shape against other endpoints.
     */
    public static Boolean glassCadApproveStatus(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + GLASSCAD_APPROVE_STATUS + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "glassCadFinanceApproveStatusReq: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "glassCadFinanceApproveStatusResp: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Same request shape as glassCadApproveStatus, sent to the glasscad finance cancel endpoint.
     */
    public static Boolean glassCadFinanceCancelStatus(String l_Id, String token) {
        try {
            String l_RequestUrl = API_URL + GLASSCAD_FINANCE_CANCEL_STATUS + "?id=" + l_Id + "&token=" + URLEncoder.encode(token, "UTF-8");
            Log.i(TAG, "glassCadFinanceCancelStatusReq: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "glassCadFinanceCancelStatusResp: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;}
            else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Same approve request, sent to the pencad endpoint.
     */
    public static Boolean penCadApproveStatus(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + PENCAD_APPROVE_STATUS + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "penCadFinanceApproveStatusReq: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "penCadFinanceApproveStatusResp: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Same finance cancel request, sent to the pencad endpoint.
     */
    public static Boolean penCadFinanceCancelStatus(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + PENCAD_FINANCE_CANCEL_STATUS + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "penCadFinanceCancelStatusReq: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "penCadFinanceCancelStatusResp: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;}
            else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Same approve request, sent to the order endpoint.
     */
    public static Boolean orderApproveStatus(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + ORDER_APPROVE_STATUS + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "financeApproveStatusReq: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "financeApproveStatusResp: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;}
            else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Same finance cancel request, sent to the order endpoint.
     */
    public static Boolean orderFinanceCancelStatus(String l_Id, String l_Token) {
        try {
            String l_RequestUrl = API_URL + ORDER_FINANCE_CANCEL_STATUS + "?id=" + l_Id + "&token=" + URLEncoder.encode(l_Token, "UTF-8");
            Log.i(TAG, "FinanceCancelStatusReq: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "FinanceCancelStatusResp: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
                        if (jObj.getString("status").equals("success")) {
                return true;}
            else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }
    /**
     * Lists the first 50 pencad orders, optionally restricted to ids and a search query, with
     * is_total fixed to false.
     */
    public static ArrayList<PencadOrder> getPencadOrders(String l_Query, String orderType, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        String url ="";
        // "0" means no ids filter; any other value adds ids=value& ahead of the paging parameters,
        // so "5" gives ?ids=5&page=1&limit=50 and so on. A null orderType throws here, before the
        // try block, and the exception reaches the caller.
        if(!orderType.equals("0")){
            url = "ids="+orderType+"&";
        }
        try {
            String l_RequestUrl = API_URL + PENCAD_ORDERS + "?"+url+"page=1&limit=50&is_total=false&token=" + URLEncoder.encode(l_Token, "UTF-8");
            if (l_Query != null && !l_Query.equals("")) {
                l_RequestUrl = l_RequestUrl + "&q=" + URLEncoder.encode(l_Query, "UTF-8");
            }
            Log.i(TAG, "PencadOrderRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "PencadOrderResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<PencadOrder> pencadOrder = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<PencadOrder>>() {
                }.getType());
                return pencadOrder;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Lists up to 50 lines of one pencad order, starting from page 1.
     */
    public static ArrayList<PencadOrderLine> getPencadOrderLines(String l_Id, String l_Token) {
        Gson l_Gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + PENCAD_GET_ORDERLINES + "?id="+l_Id+"&page=1&limit=50&token=" + URLEncoder.encode(l_Token, "UTF-8");

            Log.i(TAG, "PencadOrderLineRequest: " + l_RequestUrl);
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "PencadOrderLineResponse: " + responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getString("status").equals("success")) {
                ArrayList<PencadOrderLine> pencadOrderLine = l_Gson.fromJson(jsonObject.getString("data"), new TypeToken<List<PencadOrderLine>>() {
                }.getType());
                return pencadOrderLine;
            }else{
                message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Posts a support update. On success, message is set with optString, which gives "" when the
     * reply has no message, so a success can still leave text for getMessage.
     */
    public static boolean supportUpdateRequest( String request, String token) {
        try {
            Log.i(TAG, "supportUpdateRequest: " + request);
            String l_RequestUrl = API_URL + SUPPORT_UPDATE_REQUEST + "?token=" + URLEncoder.encode(token, "UTF-8");
            String responseString = makeRequest(getRequest(l_RequestUrl, request, HTTP_METHOD.POST));
            Log.i(TAG, "supportUpdateResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                message = object.optString("message");
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            message="";
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }
    /**
     * Posts an edit of a support request. Unlike the update and comment calls, it leaves message
     * unchanged on success.
     */
    public static boolean supportEditRequest(String l_JsonStr, String token) {
        try {
            Log.i(TAG, "supportEditRequest: " + l_JsonStr);
            String l_RequestUrl = API_URL + SUPPORT_EDIT_REQUEST + "?token=" + URLEncoder.encode(token, "UTF-8");
            String responseString = makeRequest(getRequest(l_RequestUrl, l_JsonStr, HTTP_METHOD.POST));
            Log.i(TAG, "supportEditResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            message="";
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Posts a customer comment on a support request and sets message on success in the same way as
     * supportUpdateRequest.
     */
    public static boolean supportCreateCustomerComment( String request, String token) {
        try {
            Log.i(TAG, "supportCreateCustomerCommentRequest: " + request);
            String l_RequestUrl = API_URL + SUPPORT_CREATE_CUSTOMER_COMMENT + "?token=" + URLEncoder.encode(token, "UTF-8");
            String responseString = makeRequest(getRequest(l_RequestUrl, request, HTTP_METHOD.POST));
            Log.i(TAG, "supportCreateCustomerCommentResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                message = object.optString("message");
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            message="";
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Posts a cancellation of a support request. It returns true only for "success" and clears
     * message on exceptions.
     */
    public static boolean supportCancelRequest( String request, String token) {
        try {
            Log.i(TAG, "supportCancelRequest: " + request);
            String l_RequestUrl = API_URL + SUPPORT_CANCEL_REQUEST + "?token=" + URLEncoder.encode(token, "UTF-8");
            String responseString = makeRequest(getRequest(l_RequestUrl, request, HTTP_METHOD.POST));
            Log.i(TAG, "supportCancelResponse: " + responseString);
            JSONObject object = new JSONObject(responseString);
            if (object.getString("status").equals("success")) {
                return true;
            }else{
                message = object.getString("message");
            }
        } catch (Exception e) {
            message="";
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Lists the user's support requests, up to limit entries; the int limit is concatenated into
     * the query.
     */
    public static ArrayList<UpdateRequests> supportGetUserRequestList(int limit, String token) {

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + SUPPORT_GET_USER_REQUEST_LIST + "?limit=" + limit + "&token=" + URLEncoder.encode(token, "UTF-8");
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "supportGetUserResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<UpdateRequests> resList = gson.fromJson(jObj.getString("data"), new TypeToken<List<UpdateRequests>>() {
                }.getType());
                return resList;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            message="";
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Lists the comments under the parent request id pid, mapped to ParentComments objects.
     */
    public static ArrayList<ParentComments> supportGetParentRequest(String pid, String token) {

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            String l_RequestUrl = API_URL + SUPPORT_GET_PARENT_REQUEST + "?pid=" + pid + "&token=" + URLEncoder.encode(token, "UTF-8");
            String responseString = makeRequest(getRequest(l_RequestUrl, "", HTTP_METHOD.GET));
            Log.i(TAG, "supportGetUserResponse: " + responseString);
            JSONObject jObj = new JSONObject(responseString);
            if (jObj.getString("status").equals("success")) {
                ArrayList<ParentComments> resList = gson.fromJson(jObj.getString("data"), new TypeToken<List<ParentComments>>() {
                }.getType());
                return resList;
            }else{
                message = jObj.getString("message");
            }
        } catch (Exception e) {
            message="";
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }


}
