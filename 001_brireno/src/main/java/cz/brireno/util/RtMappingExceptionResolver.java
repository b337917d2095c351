/*
 * Spring exception resolver. Errors from handlers whose class name contains "ScData" get an ScView
 * model with parameters typ=chyba and the exception message. Other handlers get the stack trace
 * printed and the standard mapping-based resolution.
 */
package cz.brireno.util;

import cz.brireno.smartclient.mvc.ScView;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

public class RtMappingExceptionResolver extends SimpleMappingExceptionResolver {

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // A plain substring test on the fully qualified class name, so ScData anywhere in it
        // qualifies, while a null handler falls through to the default path.
        if(handler != null && handler.getClass().getName().indexOf("ScData") != -1){
            ModelAndView model = new ModelAndView(new ScView());
            Map map = new HashMap();
            map.put("typ", "chyba");
            map.put("chyba", ex.getMessage());
            model.addObject("parametry", map);
            return model;
        }else{
            ex.printStackTrace();
            return super.resolveException(request, response, handler, ex);
        }
    }

}
