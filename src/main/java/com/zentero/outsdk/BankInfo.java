/*
 * Static lookup tables that turn a short bank code into a display name or a logo file name, filled
 * once when the class loads. Both maps hold the same 28 codes, and each logo file name is the code
 * followed by ".png". Lookups are exact-match and case-sensitive, so a code not in the table,
 * including null, yields null and callers must handle a missing entry.
 */
package com.zentero.outsdk;

import java.util.HashMap;

public final class BankInfo {
   /**
    * Public mutable statics with no writer or reader in this class; the lookups below never
    * consult them.
    */
   public static String selectedBankCode;
   public static String selectedBankLogo;
   /**
    * Raw HashMaps, so the getters cast values back to String. Keys must match exactly: an
    * upper-case code from the table works, while its lower-case form returns null.
    */
   private static final HashMap bankNames = new HashMap();
   private static final HashMap bankLogos = new HashMap();

   static {
      bankNames.put("ICBC", "工商银行");
      bankNames.put("CCB", "建设银行");
      bankNames.put("ABC", "农业银行");
      bankNames.put("CMB", "招商银行");
      bankNames.put("BOC", "中国银行");
      bankNames.put("BCM", "交通银行");
      bankNames.put("CEB", "光大银行");
      bankNames.put("PSBC", "邮政储蓄");
      bankNames.put("CIB", "兴业银行");
      bankNames.put("GDB", "广发银行");
      bankNames.put("SPDB", "浦发银行");
      bankNames.put("CMBC", "民生银行");
      bankNames.put("ECITIC", "中信银行");
      bankNames.put("PINGAN", "平安银行");
      bankNames.put("SDB", "深发银行");
      bankNames.put("CBHB", "渤海银行");
      bankNames.put("BOB", "北京银行");
      bankNames.put("BJRCB", "北京农商");
      bankNames.put("BOS", "上海银行");
      bankNames.put("NJCB", "南京银行");
      bankNames.put("NBCB", "宁波银行");
      bankNames.put("BEA", "东亚银行");
      bankNames.put("NCBCHINA", "南洋商业");
      bankNames.put("HZBANK", "杭州银行");
      bankNames.put("SRCB", "上海农商行");
      bankNames.put("CZBANK", "浙商银行");
      bankNames.put("SCCB", "河北银行");
      bankNames.put("HXB", "华夏银行");
      bankLogos.put("ICBC", "ICBC.png");
      bankLogos.put("CCB", "CCB.png");
      bankLogos.put("ABC", "ABC.png");
      bankLogos.put("CMB", "CMB.png");
      bankLogos.put("BOC", "BOC.png");
      bankLogos.put("BCM", "BCM.png");
      bankLogos.put("CEB", "CEB.png");
      bankLogos.put("PSBC", "PSBC.png");
      bankLogos.put("CIB", "CIB.png");
      bankLogos.put("GDB", "GDB.png");
      bankLogos.put("SPDB", "SPDB.png");
      bankLogos.put("CMBC", "CMBC.png");
      bankLogos.put("ECITIC", "ECITIC.png");
      bankLogos.put("PINGAN", "PINGAN.png");
      bankLogos.put("SDB", "SDB.png");
      bankLogos.put("BOB", "BOB.png");
      bankLogos.put("BOS", "BOS.png");
      bankLogos.put("HXB", "HXB.png");
      bankLogos.put("BEA", "BEA.png");
      bankLogos.put("BJRCB", "BJRCB.png");
      bankLogos.put("CBHB", "CBHB.png");
      bankLogos.put("CZBANK", "CZBANK.png");
      bankLogos.put("HZBANK", "HZBANK.png");
      bankLogos.put("NBCB", "NBCB.png");
      bankLogos.put("NCBCHINA", "NCBCHINA.png");
      bankLogos.put("NJCB", "NJCB.png");
      bankLogos.put("SCCB", "SCCB.png");
      bankLogos.put("SRCB", "SRCB.png");
   }

   /**
    * Returns the display name for a code, or null for any code missing from bankNames, including
    * null.
    */
   public static String getBankName(String code) {
      return (String)bankNames.get(code);
   }

   /**
    * Returns the logo file name, which is always the code plus ".png" for a known code, or null
    * otherwise.
    */
   public static String getBankLogo(String code) {
      return (String)bankLogos.get(code);
   }
}
