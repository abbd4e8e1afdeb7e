/*
 * Turns an exception thrown by a controller method into an error response: it logs the exception,
 * copies its message onto the request and sets status 500. When the handler method has a
 * @ResponseBody annotation, it returns a model with success set to false, the message and the
 * exception text, and gives the response a JSON content type. Otherwise it stores the exception
 * text on the request under error_detail and returns null, which leaves the exception to the next
 * resolver.
 */
package com.el.web;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.method.annotation.ExceptionHandlerExceptionResolver;

/**
 * 全局误处理.
 */
@Component
public class CustomExceptionResolver extends ExceptionHandlerExceptionResolver {

    /** 记录日志. */
    private static final Logger logger = LoggerFactory.getLogger(CustomExceptionResolver.class);

    /** ERROR_DETAIL. */
    private static final String ERROR_DETAIL = "error_detail";

    @Override
    protected ModelAndView doResolveHandlerMethodException(
            HttpServletRequest request, HttpServletResponse response,
            HandlerMethod handlerMethod, Exception ex) {
        logger.error(ex.getMessage(), ex);

        request.setAttribute("message", ex.getLocalizedMessage());
        // The status is set before the null checks, so the response already has 500 even when this
        // resolver returns null.
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

        if (handlerMethod == null) {
            return null;
        }

        Method method = handlerMethod.getMethod();
        if (method == null) {
            return null;
        }

        // findAnnotation also looks at overridden superclass and interface methods and at
        // meta-annotations, not only the declared method.
        ResponseBody responseBodyAnn = AnnotationUtils.findAnnotation(method, ResponseBody.class);

        if (responseBodyAnn == null) {
            request.setAttribute(ERROR_DETAIL, ex.toString());
            return null;
        }

        response.setContentType("application/json; charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        // No view is set here; the three entries are the error payload.
        ModelAndView returnValue = new ModelAndView();
        returnValue.addObject("success", false);
        returnValue.addObject("message", ex.getLocalizedMessage());
        returnValue.addObject(ERROR_DETAIL, ex.toString());

        return returnValue;
    }
}
