/*
 * Builds each row's check boxes at bind time from the question's answer list. Their checked state
 * is restored from chosenAnswers, a set of answer ids shared by all rows. Each box's listener
 * updates that set first and then tells the OnAnswerChangedListener, if one is set, so the caller
 * and the adapter stay in step.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.QuestionsBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 问卷列表. Each row shows a question and one check box per answer; several answers may be
 * chosen. Every change is reported with the question id and the answer id, and the adapter keeps
 * the chosen answer ids so recycled rows show them again.
 */
public class AnswerAdapter extends BaseListAdapter<QuestionsBean.QuestionMessage.Question> {

    /**
     * Keyed by answer id alone, so if two questions shared an answer id, choosing it in one would
     * also check it in the other. setData does not clear it.
     */
    private final Set<Integer> chosenAnswers = new HashSet<>();
    private OnAnswerChangedListener onAnswerChangedListener;

    public AnswerAdapter(Activity activity, List<QuestionsBean.QuestionMessage.Question> list) {
        super(activity, list);
    }

    public void setOnAnswerChangedListener(OnAnswerChangedListener listener) {
        this.onAnswerChangedListener = listener;
    }

    public void setData(List<QuestionsBean.QuestionMessage.Question> list) {
        // Replaces the questions but keeps the chosen answers.
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_answer, parent, false);
        }
        final QuestionsBean.QuestionMessage.Question question = dataList.get(position);
        TextView questionText = convertView.findViewById(R.id.id_question_tv);
        LinearLayout answerLayout = convertView.findViewById(R.id.id_layout_answer);
        // Numbering starts at 1 from the row position, e.g. position 0 shows "1. ".
        questionText.setText((position + 1) + ". " + question.getContent());
        // The boxes are rebuilt on every bind, so a recycled row never keeps another question's
        // answers.
        answerLayout.removeAllViews();
        List<QuestionsBean.QuestionMessage.Question.Answer> answers = question.getList();
        // A question with no answer list shows only its text.
        if (answers == null) {
            return convertView;
        }
        for (final QuestionsBean.QuestionMessage.Question.Answer answer : answers) {
            CheckBox answerBox = new CheckBox(activity);
            answerBox.setText(answer.getContent());
            // setChecked runs before any listener is attached, so restoring the state does not
            // fire onAnswerChanged.
            answerBox.setChecked(chosenAnswers.contains(answer.getId()));
            answerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        chosenAnswers.add(answer.getId());
                    } else {
                        chosenAnswers.remove(answer.getId());
                    }
                    if (onAnswerChangedListener != null) {
                        // Passes the question id and the answer id, which the interface calls
                        // orders.
                        onAnswerChangedListener.onAnswerChanged(question.getId(), answer.getId(), isChecked);
                    }
                }
            });
            answerLayout.addView(answerBox);
        }
        return convertView;
    }

    public interface OnAnswerChangedListener {
        void onAnswerChanged(int questionOrder, int answerOrder, boolean isChoosed);
    }
}
