/*
 * Maps app modules to numeric codes and turns a code back into a constant, a decision on showing
 * the user spinner, or a screen title. Every lookup compares with equals against the constants'
 * codes, and the spinner and title checks also accept BaseActivity's about and contact-us screen
 * codes, which are not constants here. Titles come first from the module stored through ModuleDAO,
 * then from string resources.
 */
package br.net.syvarex.proescol.Enums;

import android.content.Context;

import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.mActivities.BaseActivity;

public enum Modules {
    REGISTROS_PEDAGOGICOS(18L),
    DIARIO_ONLINE(22L),
    EXTRATO_FINANCEIRO(20L),
    BOLETIM(9L),
    NOTIFICATIONS(101L),
    ANSWERS(888L),
    CONTACT_US(102L),
    PARTNERS(103L),
    ATTACHMENTS(104L),
    WEB_VIEW_FORMULARIO_ELETRONICO(26L);

    private Long code;
    Modules(Long code){this.code = code;}

    public Long code(){return this.code;}

    /**
     * Returns true when any constant's code equals the argument. A null argument is only passed to
     * equals, so it matches nothing and gives false.
     */
    public static boolean hasCode(Long code){
        for(Modules c : Modules.values()){
            if(c.code().equals(code)){
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first constant whose code equals the argument, or null when none does; for
     * example, 9L gives BOLETIM and 5L gives null.
     */
    public static Modules getByCode(Long code){
        for(Modules c : Modules.values())
            if(c.code().equals(code))
                return c;
        return null;
    }

    /**
     * True for every code except the notifications, answers, contact-us, attachments and partners
     * modules and BaseActivity's about and contact-us screens, so 9L gives true and 101L false.
     * The code is dereferenced, so it must not be null.
     */
    public static boolean shouldShowUserSpinner(Long code){
        return !code.equals(NOTIFICATIONS.code()) &&
                !code.equals(ANSWERS.code()) &&
                !code.equals(BaseActivity.ABOUT_SCREEN) &&
                !code.equals(BaseActivity.CONTACT_US_SCREEN)&&
                !code.equals(CONTACT_US.code())&&
                !code.equals(ATTACHMENTS.code())&&
                !code.equals(PARTNERS.code());
    }

    /**
     * Prefers a non-empty description stored for the module. Otherwise it falls back to a string
     * resource chosen by code, and a code with no branch, such as 26L, yields null.
     */
    public static String getCorrectScreenTitle(Long code, Context context){
        String correctTitle;
        // findById gets a Module holding only the code; its result replaces this reference and may
        // be null, which skips straight to the fallbacks.
        Module module = new Module();
        module.setCode(code);
        ModuleDAO moduleDAO = new ModuleDAO(context);
        module = moduleDAO.findById(module);
        if(module != null){
            if(module.getDescription() != null && !module.getDescription().isEmpty()){
                return module.getDescription();
            }
        }
        if(code.equals(BOLETIM.code())){
            correctTitle = context.getString(R.string.grades_label);
        }
        else if(code.equals(DIARIO_ONLINE.code())){
            correctTitle = context.getString(R.string.online_diary);
        }
        else if(code.equals(EXTRATO_FINANCEIRO.code())){
            correctTitle = context.getString(R.string.title_finantial);
        }
        else if(code.equals(REGISTROS_PEDAGOGICOS.code())){
            correctTitle = context.getString(R.string.pedagogical_records_label);
        }
        else if(code.equals(NOTIFICATIONS.code())){
            correctTitle = context.getString(R.string.notifications);
        }
        else if(code.equals(ANSWERS.code())){
            correctTitle = context.getString(R.string.to_answer);
        }
        else if(code.equals(BaseActivity.ABOUT_SCREEN)){
            correctTitle = context.getString(R.string.about);
        }
        else if(code.equals(BaseActivity.CONTACT_US_SCREEN) || code.equals(CONTACT_US.code())){
            correctTitle = context.getString(R.string.contact_us);
        }
        else if(code.equals(PARTNERS.code())){
            correctTitle = context.getString(R.string.partners);
        }
        else if(code.equals(ATTACHMENTS.code())){
            correctTitle = context.getString(R.string.materials);
        }
        else{
            correctTitle = null;
        }

        return correctTitle;
    }
}
