/*
 * Uses Javassist to rewrite Android activity classes at build time so that attaching the base
 * context, title changes and menu inflation go through the Dalverix SDK. For the first two hooks,
 * each instrument method looks up the method on the given CtClass. If the method is declared, it
 * prepends generated source with insertBefore that swaps in the proxied context or the localized
 * title. Otherwise it compiles a new method from the generated body and adds it. The private
 * create helpers build the Javassist source of those bodies from the declared parameter names.
 * getMenuInflater is only ever added as a new method.
 */
package com.dalverix.android.plugin.transform

import javassist.ClassPool
import javassist.CtClass
import javassist.CtMethod
import javassist.CtNewMethod
import javassist.NotFoundException
import javassist.bytecode.DuplicateMemberException

/**
 * Provides static methods used to weave Android SDK calls into user apps.
 */
public class BytecodeModifier {
    /**
     * The sdk package to enable us to pull in sdk classes
     */
    private static final String DALVERIX_SDK_PACKAGE = "com.dalverix.android.sdk";

    /**
     * Entry point to sdk code for locatizing resource loading
     */
    private static final String DALVERIX_CLASS = "${DALVERIX_SDK_PACKAGE}.Dalverix";

    /**
     * Logging utility class
     */
    private static final String DALVERIX_LOG_CLASS = "${DALVERIX_SDK_PACKAGE}.DalverixLog";

    /**
     * Entry point to menu inflator logic
     */
    private static final String MENU_INFLATER_RESOLVER_CLASS = "${DALVERIX_SDK_PACKAGE}.proxy.MenuInflaterResolver";

    /**
     * Modify the activity class to proxy the base context
     * @param activity class to modify
     * @param pool class pool to search for references
     */
    public static void instrumentAttachBaseContext(CtClass activity, ClassPool pool) throws Exception {
        // pool.get sits outside the try block, so if the pool cannot resolve Context, its
        // NotFoundException reaches the caller instead of taking the add-method path.
        CtClass contextType = pool.get("android.content.Context")
        try {
            CtMethod attachBaseContext = activity.getDeclaredMethod("attachBaseContext", [contextType] as CtClass[])
            // $1 is Javassist's reference to the first parameter: the inserted code replaces it
            // with the proxied context, which the existing body then attaches once itself.
            attachBaseContext.insertBefore("{ \$1 = ${DALVERIX_CLASS}.proxy(\$1, this); }")
        } catch(NotFoundException ignored) {
            // The new public override names its parameter newBase, and the generated body
            // calls super.attachBaseContext with the proxied context only while
            // getBaseContext() is still null.
            CtMethod attachBaseContext = CtNewMethod.make("public void attachBaseContext(android.content.Context newBase) " + createAttachBaseContext("newBase"), activity)
            activity.addMethod(attachBaseContext)
        }
    }

    /**
     * Instruments appCompatActivity to override onTitleChanged to use our utils to localize the
     * activity title.
     */
    public static void instrumentOnTitleChanged(CtClass activity, ClassPool pool) {
        // onTitleChanged takes a primitive int, not java.lang.Integer
        CtClass intType = CtClass.intType
        CtClass charSequenceType = pool.get("java.lang.CharSequence")

        CtMethod onTitleChanged
        try {
            // With an existing override, the inserted code replaces the title argument with
            // the localized title, which the original body then passes on itself.
            onTitleChanged = activity.getDeclaredMethod("onTitleChanged", [charSequenceType, intType] as CtClass[])
            // modify the existing method
            onTitleChanged.insertBefore("{ \$1 = ${DALVERIX_CLASS}.localizeTitle(this, \$1); }")
        } catch(NotFoundException ignored) {
            // create a new method
            onTitleChanged = CtNewMethod.make(
                    "protected void onTitleChanged(java.lang.CharSequence title, int titleColor) " +
                            createOnTitleChangedBody('title', 'titleColor'),
                    activity
            )
            // The added method is protected, matching the visibility of
            // Activity.onTitleChanged.
            activity.addMethod(onTitleChanged)
        }
    }

    public static void instrumentGetMenuInflater(CtClass activity)
    {
        // The generated body calls super.getMenuInflater() and then returns the inflater that
        // MENU_INFLATER_RESOLVER_CLASS creates for this activity.
        CtMethod getMenuInflaterMethod = CtNewMethod.make("public android.view.MenuInflater getMenuInflater() " + createGetMenuInflaterBody(), activity)

        try {
            // addMethod throws DuplicateMemberException when the class already declares
            // getMenuInflater(), so a user override is left unchanged.
            activity.addMethod(getMenuInflaterMethod)
        }
        catch(DuplicateMemberException e) {
            // Only logged, not rethrown, so the build goes on without menu localization for this
            // activity.
            DalverixTransform.logger.error("Dalverix: You've already overrided getMenuInflater method in ${activity.name}. For correct localization of the menu items use either DalverixMenuInflater " +
                    "or DalverixSupportMenuInflater please. See docs for the example.")
        }
    }

    /**
     * Create the attach base context code to proxy.
     * @param context name of the parameter containing the context
     * @return the source code to modify attachBaseContext
     */
    private static String createAttachBaseContext(String context) {
        "{" +
            DALVERIX_LOG_CLASS + ".v(\"Attaching base context\");" +
            "if (this.getBaseContext() == null) { " +
            " super.attachBaseContext(" + DALVERIX_CLASS + ".proxy(${context}, this));" +
            DALVERIX_LOG_CLASS + ".d(\"Added proxy\");" +
            "} else { " +
            DALVERIX_LOG_CLASS + ".d(\"Did not add proxy\");" +
            "}" +
        "}"
    }

    /**
     * Create the onTitleChanged modification which uses the Dalverix sdk to localize the title
     * @param titleParam name of the parameter containing the title
     * @param titleColorParam name of the parameter containing the color
     * @return source code for the implementation
     */
    private static String createOnTitleChangedBody(String titleParam, String titleColorParam) {
        "{" +
            "CharSequence localizedTitle = " + DALVERIX_CLASS + ".localizeTitle(this, " + titleParam + ");" +
            DALVERIX_LOG_CLASS + ".v(\"Localizing activity title to \" + localizedTitle);" +
            "super.onTitleChanged(localizedTitle, " + titleColorParam + ");" +
        "}"
    }

    /**
     * Creates body of getMenuInflater override.
     */
    private static String createGetMenuInflaterBody() {
        "{" +
            "super.getMenuInflater();" +
            "return " + MENU_INFLATER_RESOLVER_CLASS + ".createMenuInflater(this);" +
        "}"
    }
}
