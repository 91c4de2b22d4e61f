/*
 * Holds what the single-player and multiplayer controllers share: the services, the question
 * texts, the country and the current draw result, plus helpers that judge and display an answer.
 * The setters must be called before a game starts, because the helpers read itemService, activity
 * and drawResult without checks. Each subclass assigns drawResult on every draw.
 */
package pl.com.pellarel.utc.game;

import android.app.Activity;

import java.util.Map;

import pl.com.pellarel.utc.bean.AttributeType;
import pl.com.pellarel.utc.bean.Question;
import pl.com.pellarel.utc.service.AttributeService;
import pl.com.pellarel.utc.service.DrawResult;
import pl.com.pellarel.utc.service.ItemService;

/**
 * Obsługuje wspólne metody dla obu trybów gry.
 */
public class BaseGameControler
{
    protected Map<String, Question> questionMap;
    protected ItemService itemService;
    protected AttributeService attributeService;
    protected DrawResult drawResult;
    protected String country;
    private Activity activity;

    public void setItemService(ItemService itemService)
    {
        this.itemService = itemService;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setAttributeService(AttributeService attributeService)
    {
        this.attributeService = attributeService;
    }

    public void setQuestionMap(Map<String, Question> questionMap)
    {
        this.questionMap = questionMap;
    }

    /**
     * Looks up the item code shown at the chosen position and checks whether answerCodes contains
     * it, so more than one option can count as correct.
     */
    protected boolean isProperAnswer(int chosenOption)
    {
        String chosenCode = drawResult.itemCodes.get(chosenOption);
        return drawResult.answerCodes.contains(chosenCode);
    }

    protected String getTankName(String code)
    {
        return itemService.getItemName(activity, code);
    }

    /**
     * A whole REAL value prints without a fraction, so 42.0 gives "42" while 3.5 gives "3.5". INT
     * and BOOLEAN values are rounded, so 2.6 gives "3". The value must not be null, because it is
     * unboxed.
     */
    protected String formatAttValue(Double value, AttributeType attributeType)
    {
        String s;
        switch (attributeType)
        {
            case REAL:
                double val = value;
                if (val == (long)val)
                    s =  String.format("%d", (long) val);
                else
                    s = value + "";
                break;
            default:
                s = String.valueOf(Math.round(value));
                break;
        }
        return s;
    }
}
