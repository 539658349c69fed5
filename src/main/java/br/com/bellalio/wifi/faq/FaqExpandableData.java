/*
 * Wraps a Faq so the adapter can read the question count, stable ids, and question and answer text
 * by group position.
 */
package br.com.bellalio.wifi.faq;

import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.domain.FaqQuestion;

public class FaqExpandableData {
    private Faq faq;

    public FaqExpandableData(Faq faq) {
        super();
        this.faq = faq;
    }

    public int getGroupViewType() {
        return 1;
    }

    public int getChildViewType() {
        return 0;
    }

    public int getQuestionCount() {
        return faq.getItems().size();
    }

    public int getStableId(int position) {
        return position;
    }

    public String getQuestion(int groupPosition) {
        // Positions must lie in 0 to getQuestionCount()-1, and every item must be a FaqQuestion,
        // or the cast fails.
        return ((FaqQuestion) faq.getItems().get(groupPosition)).question;
    }

    public String getAnswer(int groupPosition) {
        return ((FaqQuestion) faq.getItems().get(groupPosition)).answer;
    }

}
