/*
 * Reads bundled JSON asset files and parses their text into order-list, message-list, material and
 * pay-history response beans through each bean's objectFromData factory. One shared instance is
 * handed out by getInstance, and each load method reads one asset through loadAssets. Reading goes
 * through BaseApplication's context, so that context must already be set before any load method is
 * called.
 */
package com.evrenia.taoke.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.model.bean.MessageListResponse;
import com.evrenia.taoke.model.bean.OrderListResponse;
import com.evrenia.taoke.model.bean.PayHistoryResponse;
import com.evrenia.taoke.store.tbk.TbkMaterialResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Emulator {
  private static Emulator INSTANCE;
  private static final String TAG = "Emulator";
  private static final String ASSET_FILE_ORDER_LIST = "order_list.json";
  private static final String ASSET_FILE_MESSAGE_LIST = "message_list.json";
  private static final String ASSET_FILE_ITEM_DETAIL = "taobao.tbk.item.info.get.602691303718.json";
  private static final String ASSET_FILE_MATERIAL = "taobao.tbk.dg.optimus.material.json";
  private static final String ASSET_FILE_PAY_HISTORY = "pay_history.json";

  private Emulator() {
  }

  /**
   * Synchronized so that concurrent first calls cannot each create their own instance; later calls
   * return the instance created by the first call.
   */
  public synchronized static Emulator getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new Emulator();
    }
    return INSTANCE;
  }

  public OrderListResponse loadOrderList() {
    String str = loadAssets(ASSET_FILE_ORDER_LIST);
    return OrderListResponse.objectFromData(str);
  }

  public MessageListResponse loadMessageList() {
    String str = loadAssets(ASSET_FILE_MESSAGE_LIST);
    return MessageListResponse.objectFromData(str);
  }

  public TbkMaterialResponse loadMaterialList() {
    String str = loadAssets(ASSET_FILE_MATERIAL);
    return TbkMaterialResponse.objectFromData(str);
  }

  public PayHistoryResponse loadPayHistoryList() {
    String str = loadAssets(ASSET_FILE_PAY_HISTORY);
    return PayHistoryResponse.objectFromData(str);
  }

  /**
   * Reads the named asset as UTF-8, one line at a time, and adds a "\n" after every line, so the
   * text always ends with a newline: a file holding "a\nb" comes back as "a\nb\n". On an
   * IOException the stack trace is printed and the initial "" is returned to the caller, which
   * passes it on to objectFromData.
   */
  private String loadAssets(String filePath) {
    Context context = BaseApplication.getContext();
    AssetManager assetManager = context.getResources().getAssets();
    String str = "";
    try {
      InputStream is = assetManager.open(filePath);
      InputStreamReader inputStreamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
      BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
      StringBuilder stringBuilder = new StringBuilder();
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        stringBuilder.append(line + "\n");
      }
      bufferedReader.close();
      inputStreamReader.close();
      is.close();
      str = stringBuilder.toString();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return str;
  }

}
