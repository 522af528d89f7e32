/*
 * Turns resource names into resource values at run time. Most getters ask Resources.getIdentifier
 * for the type under the context's package name, which gives 0 for an unknown name. The two
 * styleable getters read the R class by reflection instead, and there flavorsBasePackage, if set,
 * replaces the package name.
 */
package com.norlavex.support.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResUtil {
  /**
   * Overwritten by each lookup, so it holds only the package of the latest call.
   */
  private static String defPackage;
  private static String flavorsBasePackage;// flavors 多渠道 包名

  public static int getArrayId(Context context, String resourceName) {
    String defType = "array";
    defPackage = context.getPackageName();
    return context.getResources().getIdentifier(resourceName, defType, defPackage);
  }

  public static int getColorId(Context context, String resourceName) {
    String defType = "color";
    defPackage = context.getPackageName();
    return context.getResources().getIdentifier(resourceName, defType, defPackage);
  }

  public static int getDimenId(Context context, String resourceName) {
    String defType = "dimen";
    defPackage = context.getPackageName();
    return context.getResources().getIdentifier(resourceName, defType, defPackage);
  }

  public static int getDrawableId(Context context, String resourceName) {
    String defType = "drawable";
    defPackage = context.getPackageName();
    return context.getResources().getIdentifier(resourceName, defType, defPackage);
  }

  public static int getId(Context context, String resourceName) {
    String defType = "id";
    defPackage = context.getPackageName();
    return context.getResources().getIdentifier(resourceName, defType, defPackage);
  }

  /**
   * Loads "<package>.R", finds the nested class whose simple name equals defType, and returns the
   * static value of the field named resourceName. For package "com.example.app" and type
   * "styleable" it reads com.example.app.R.styleable.<name>. A missing class, type or field, or
   * any reflection error, gives null.
   */
  private static Object getIdentifier(Context context, String resourceName, String defType) {
    defPackage = TextUtils.isEmpty(flavorsBasePackage) ? context.getPackageName() : flavorsBasePackage;
    String rClassName = defPackage + ".R";

    try {
      Class<?> rClass = Class.forName(rClassName);
      Class<?>[] innerClsNames = rClass.getClasses();
      for (Class<?> cls : innerClsNames) {
        if (cls.getSimpleName().equals(defType)) {
          Field[] fields = cls.getFields();
          for (Field field : fields) {
            if (field.getName().equals(resourceName)) {
              return field.get(null);
            }
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static int getLayoutId(Context context, String resourceName) {
    String defType = "layout";
    defPackage = context.getPackageName();
    return context.getResources().getIdentifier(resourceName, defType, defPackage);
  }

  public static int getStringId(Context context, String resourceName) {
    String defType = "string";
    defPackage = context.getPackageName();
    return context.getResources().getIdentifier(resourceName, defType, defPackage);
  }

  /**
   * Returns the int array of a styleable declaration, or null if it cannot be found.
   */
  public static int[] getStyleAbleArray(Context context, String resourceName) {
    return (int[]) getIdentifier(context, resourceName, "styleable");
  }

  /**
   * The name must be a styleable attribute index present in R, because the result is unboxed from
   * Integer.
   */
  public static int getStyleAbleId(Context context, String resourceName) {
    return (Integer) getIdentifier(context, resourceName, "styleable");
  }

  public static int getStyleId(Context context, String resourceName) {
    String defType = "style";
    defPackage = context.getPackageName();
    return context.getResources().getIdentifier(resourceName, defType, defPackage);
  }
  /**
   * Must be called before the styleable getters for it to take effect; the other getters ignore
   * it.
   */
  public static void setFlavorsBasePackage(String mPackage) {
    flavorsBasePackage = mPackage;
  }
}
